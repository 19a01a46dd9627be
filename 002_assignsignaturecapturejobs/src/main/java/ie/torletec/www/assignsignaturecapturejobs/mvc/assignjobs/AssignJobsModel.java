/*
 * Serves the assign-jobs screen. load sets the date range and status flag on the job factory
 * before asking it for beans. It then rebuilds the device choices and hands both to the view's
 * table bean. The job list held here is the same instance given to the table bean, so edits to a
 * row's bean are seen by both. saveBean writes a row's device and the ready status back to the
 * queue entity. Notes, PDF paths and the exception report are delegated to their own EJBs.
 */
package ie.torletec.www.assignsignaturecapturejobs.mvc.assignjobs;

import ie.torletec.www.assignsignaturecapturejobs.beans.QueuedJobBean;
import ie.torletec.www.assignsignaturecapturejobs.ejbs.GenerateExceptionReport;
import ie.torletec.www.assignsignaturecapturejobs.ejbs.MobileDeviceNotes;
import ie.torletec.www.assignsignaturecapturejobs.ejbs.PdfPathForDocument;
import ie.torletec.www.assignsignaturecapturejobs.ejbs.QueuedJobBeansFactory;
import ie.torletec.www.assignsignaturecapturejobs.entities.AndroidDevice;
import ie.torletec.www.assignsignaturecapturejobs.entities.Depot;
import ie.torletec.www.assignsignaturecapturejobs.entities.SigcapQueue;
import ie.torletec.www.assignsignaturecapturejobs.entities.SigcapQueueStatus;
import ie.torletec.www.assignsignaturecapturejobs.facade.AndroidDeviceFacade;
import ie.torletec.www.assignsignaturecapturejobs.facade.SigcapQueueFacade;
import ie.torletec.www.assignsignaturecapturejobs.facade.SigcapQueueStatusFacade;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.ejb.EJB;
import javax.ejb.Stateful;
import javax.faces.model.SelectItem;
import javax.inject.Inject;

import net.sf.jasperreports.engine.JRException;

/**
 * One view's bean that loads queued signature-capture jobs for a date range and fills the view's
 * table bean with them and with the device choices.
 */
@Stateful(passivationCapable = false)
public class AssignJobsModel{

    /**
     * Replaced on each load; the table bean holds this same list object rather than a copy of it.
     */
    private List<QueuedJobBean> queuedJobBeans = new ArrayList<>();
    @Inject private QueuedJobsTableBean queuedJobsTableBean;
    @EJB private AndroidDeviceFacade deviceFacade;
    @EJB private SigcapQueueFacade sigcapFacade;
    @EJB private SigcapQueueStatusFacade sigcapQueueStatusFacade;
    @EJB private QueuedJobBeansFactory queuedJobBeansFactory;
    @EJB private MobileDeviceNotes mobileDeviceNotes;
    @EJB private PdfPathForDocument pdfPathForDocument;
    @EJB private GenerateExceptionReport report;

    public AssignJobsModel() {


    }

    @PostConstruct
    public void init(){
    }

    public QueuedJobsTableBean getQueuedJobsTableBean() {
        return queuedJobsTableBean;
    }

    /**
     * The factory's setters must run before getQueuedJobBeans, because the factory reads its range
     * and flag from its own state. clear() empties the previous list, which the table bean still
     * holds until the final line replaces it.
     */
    public void load(Date loadFromDate, Date loadToDate,boolean allStatusTypes) {
        queuedJobBeans.clear();
        queuedJobBeansFactory.setAllStatusTypes(allStatusTypes);
        queuedJobBeansFactory.setFromDate(loadFromDate);
        queuedJobBeansFactory.setToDate(loadToDate);
        queuedJobBeans = queuedJobBeansFactory.getQueuedJobBeans();
        constructMobileDevicesComboCell();
        getQueuedJobsTableBean().setQueuedJobBeans(queuedJobBeans);
    }

    /**
     * One findAll feeds all three device forms: entities, name strings, and SelectItems. They
     * share the same order, so index i points to the same device in each. The device list is
     * fetched again on every load.
     */
    private void constructMobileDevicesComboCell() {
        List<AndroidDevice> androidDevices = deviceFacade.findAll();
        String[] mobileDevices = populateMobileDeviceStringArray(androidDevices);
        List<SelectItem> mobileDevicesSelectItem = populateMobileDeviceSelectItem(androidDevices);
        getQueuedJobsTableBean().setMobileDevices(androidDevices);
        getQueuedJobsTableBean().setMobileDevicesString(mobileDevices);
        getQueuedJobsTableBean().setMobileDevicesSelectItem(mobileDevicesSelectItem);
    }

    /**
     * The array is sized to the list, so every slot is filled; an empty device list gives an empty
     * array.
     */
    private String[] populateMobileDeviceStringArray(List<AndroidDevice> androidDevices){
        String [] mobileDevices = new String[androidDevices.size()];
        int i = 0;
        for(AndroidDevice device : androidDevices){
            mobileDevices[i++] = device.getPersonName();
        }
        return mobileDevices;
    }

    /**
     * Each SelectItem carries the device entity as its value and the person name as its label.
     */
    private List<SelectItem> populateMobileDeviceSelectItem(List<AndroidDevice> androidDevices) {
        List<SelectItem> mobileDevices = new ArrayList<>();
        for(AndroidDevice device : androidDevices){
            mobileDevices.add(new SelectItem(device,device.getPersonName()));
        }
        return mobileDevices;
    }

    /**
     * Only prints each loaded bean to standard output and returns the "index" outcome; rows are
     * written one at a time through saveBean.
     */
    public String applyChanges() {
        for(QueuedJobBean bean : queuedJobBeans){
            System.out.println(bean);
        }
        return "index";
    }

    /**
     * refresh reloads the queue row from the database before it is changed, so stale cached fields
     * are not written back. The status is always set to STATUS_READY. An empty or null device name
     * leaves androidDevice null, which clears the row's device. For example, clearing the device
     * cell still marks the job ready with no device. flush pushes the update right away, and the
     * bean's status text is then set so the table shows it without a reload.
     */
    public void saveBean(QueuedJobBean bean) {
        SigcapQueue sigcapQueue = sigcapFacade.find(bean.getSigcapQueueId());
        sigcapFacade.refresh(sigcapQueue);
        SigcapQueueStatus sigcapQueueStatus = sigcapQueueStatusFacade.find(QueuedJobBeansFactory.STATUS_READY);
        AndroidDevice androidDevice = null;
        if(bean.getMobileDeviceString()!=null&&!bean.getMobileDeviceString().isEmpty()){
            androidDevice = deviceFacade.findByPersonName(bean.getMobileDeviceString());
        }
        sigcapQueue.setDeviceId(androidDevice);
        sigcapQueue.setStatus(sigcapQueueStatus);
        sigcapFacade.edit(sigcapQueue);
        sigcapFacade.flush();
        bean.setJobStatus(sigcapQueueStatus.getDescription());
    }

    /**
     * Reads the data table's current row, so it must be called while the table is positioned on a
     * row, for example from a row-level action.
     */
    public String getNote(String noteType) {
        QueuedJobBean bean = (QueuedJobBean)queuedJobsTableBean.getQueuedJobBeansDataTable().getRowData();
        return mobileDeviceNotes.getNote(noteType,bean);
    }

    /**
     * Returns "/" when no job is selected or the PDF path bean is absent.
     */
    public String getPdfPath(QueuedJobBean selectedJob) {
        if(selectedJob!=null&&pdfPathForDocument!=null){
           return pdfPathForDocument.getPdfPath(selectedJob.getSigcapQueueId());
        }
        return "/";
    }

    /**
     * Needs a selected job; unlike getPdfPath, there is no "/" fallback here.
     */
    public String getPdfPathForEmail(QueuedJobBean selectedJob) {
        return pdfPathForDocument.getPdfPathForEmail(selectedJob.getSigcapQueueId());
    }

    /**
     * The report type, dates and company are set on this model's report bean before printing, so
     * that order must be kept.
     */
    public void generateExceptionReport(String type, Date fromDate, Date toDate, Depot company) throws IOException, JRException {
        report.setExceptionReportType(type);
        report.setDateRange(fromDate, toDate);
        report.setCompany(company);
        report.printExceptionReport();
    }

}
