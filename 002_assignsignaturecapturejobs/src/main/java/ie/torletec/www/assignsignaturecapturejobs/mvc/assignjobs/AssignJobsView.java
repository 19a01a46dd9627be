/*
 * Page bean for the job assignment screen. It holds the load range and all-status flag, the
 * selected job, and the exception report's type, dates and company. Loading, notes, PDF paths and
 * report printing go to the model EJB. The table bean is always reached through that model rather
 * than held here. Report generation first checks that the from day is not after the to day. If it
 * is, the bean posts a message instead of printing.
 */
package ie.torletec.www.assignsignaturecapturejobs.mvc.assignjobs;

import ie.torletec.www.assignsignaturecapturejobs.beans.QueuedJobBean;
import ie.torletec.www.assignsignaturecapturejobs.ejbs.RenderElement;
import ie.torletec.www.assignsignaturecapturejobs.entities.Depot;
import ie.torletec.www.assignsignaturecapturejobs.utilities.Day;

import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.PostConstruct;
import javax.ejb.EJB;
import javax.faces.application.FacesMessage;
import javax.faces.bean.ManagedBean;
import javax.faces.bean.ViewScoped;
import javax.faces.context.FacesContext;

import net.sf.jasperreports.engine.JRException;

@ManagedBean(name="assignJobsView")
@ViewScoped
public class AssignJobsView implements Serializable {

    /**
     * When true, the load asks the factory for jobs of every status instead of only the default
     * set.
     */
    private boolean allStatusTypes;
    private String note;
    private QueuedJobBean selectedJob;
    /**
     * The report type defaults to "Customer" and is passed to the model's report bean unchanged.
     */
    private String exceptionReport = "Customer";
    /**
     * Report range. This pair is separate from the load range below and starts seven days before
     * the moment the view is created.
     */
    private Date fromDate = new Day(new Date()).addDays(-7).getDate();
    private Date toDate = new Date();
    private Depot company;

    /**
     * Load range for the jobs table, with the same seven-day default as the report range but
     * changed independently of it.
     */
    private Date loadFromDate = new Day(new Date()).addDays(-7).getDate();
    private Date loadToDate = new Date();

    /**
     * A stateful EJB, so this view works with its own model instance, and that instance owns the
     * table bean the page binds to.
     */
    @EJB private AssignJobsModel assignJobsModel;
    @EJB private RenderElement render;

    public AssignJobsView() {
    }

    /**
     * The table component is bound into the view's table bean, so a new view starts without a
     * table and builds its own; reusing one duplicates the table's component ids.
     */
    @PostConstruct
    public void init() {
        getQueuedJobsTableBean().setQueuedJobBeansDataTable(null);
    }

    /**
     * The model's own outcome is discarded; this method returns "index" itself.
     */
    public String applyChanges(){
        assignJobsModel.applyChanges();
        return "index";
    }

    public void load(){
        // The view's table bean is reached through the model, so a load replaces what
        // getQueuedJobsTableBean returns.
        assignJobsModel.load(loadFromDate,loadToDate,isAllStatusTypes());
    }

    public QueuedJobsTableBean getQueuedJobsTableBean() {
        return assignJobsModel.getQueuedJobsTableBean();
    }

    /**
     * Stores the note for the page to show; the model picks the job from the table's current row,
     * not from selectedJob.
     */
    public void showNote(String noteType) {
        setNote(assignJobsModel.getNote(noteType));
    }

    public boolean isAllStatusTypes() {
        return allStatusTypes;
    }

    public void setAllStatusTypes(boolean allStatusTypes) {
        this.allStatusTypes = allStatusTypes;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public QueuedJobBean getSelectedJob() {
        return selectedJob;
    }

    public void setSelectedJob(QueuedJobBean selectedJob) {
        this.selectedJob = selectedJob;
    }

    /**
     * Gives "/" while no job is selected, because the model returns that default.
     */
    public String getPdfPath() {
        String pdfPath = assignJobsModel.getPdfPath(selectedJob);
        System.out.println(pdfPath);
        return pdfPath;
    }

    /**
     * The email dialog calls this at send time, so a job must be selected by then.
     */
    public String getPdfPathForEmail(){
        String pdfPath = assignJobsModel.getPdfPathForEmail(selectedJob);
        System.out.println(pdfPath);
        return pdfPath;
    }

    public String getExceptionReport() {
        return exceptionReport;
    }

    public void setExceptionReport(String exceptionReport) {
        this.exceptionReport = exceptionReport;
    }

    public Date getFromDate() {
        return fromDate;
    }

    public void setFromDate(Date fromDate) {
        this.fromDate = fromDate;
    }

    public Date getToDate() {
        return toDate;
    }

    public void setToDate(Date toDate) {
        this.toDate = toDate;
    }

    /**
     * IOException and JRException are logged at SEVERE with no message to the user; only an
     * invalid range produces a visible message.
     */
    public void generateExceptionReport(){
        if(validDateRange()){
            try {
                assignJobsModel.generateExceptionReport(exceptionReport, fromDate, toDate,company);
            } catch (IOException ex) {
                Logger.getLogger(AssignJobsView.class.getName()).log(Level.SEVERE, null, ex);
            } catch (JRException ex) {
                Logger.getLogger(AssignJobsView.class.getName()).log(Level.SEVERE, null, ex);
            }
        }else
            displayGrowlMessage();
    }

    /**
     * Compares Day values rather than raw Dates. Equal days count as valid, so a range that starts
     * and ends on one day passes.
     */
    private boolean validDateRange() {
        Day fromDay = new Day(fromDate);
        Day toDay = new Day(toDate);
        if(fromDay.isBefore(toDay)||fromDay.equals(toDay)) return true;
        return false;
    }

    /**
     * A null client id makes this a global message. Both dates are shown as day/month/year so the
     * user can see which range failed.
     */
    private void displayGrowlMessage(){
        FacesContext context = FacesContext.getCurrentInstance();
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
        String message = "From Date : "+format.format(fromDate)+" To Date : "+format.format(toDate);
        context.addMessage(null, new FacesMessage("Invalid Date Range",message));
    }

    public Date getLoadFromDate() {
        return loadFromDate;
    }

    public void setLoadFromDate(Date loadFromDate) {
        this.loadFromDate = loadFromDate;
    }

    public Date getLoadToDate() {
        return loadToDate;
    }

    public void setLoadToDate(Date loadToDate) {
        this.loadToDate = loadToDate;
    }

    /**
     * Lets the page ask RenderElement, by component id, whether an element should be rendered.
     */
    public boolean render(String id){
        return render.render(id);
    }

    public Depot getCompany() {
        return company;
    }

    public void setCompany(Depot company) {
        this.company = company;
    }

}
