/*
 * The page binds its data table component into this bean. The edit handlers use that binding to
 * fetch the row being edited and pass its job bean to the model's saveBean. The job list and the
 * three device forms are replaced wholesale by the model on each load. Setting the device entities
 * also passes them to the converter map bean, which keeps that map in step with the choices shown.
 */
package ie.torletec.www.assignsignaturecapturejobs.mvc.assignjobs;

import ie.torletec.www.assignsignaturecapturejobs.beans.QueuedJobBean;
import ie.torletec.www.assignsignaturecapturejobs.converters.ConverterHashMap;
import ie.torletec.www.assignsignaturecapturejobs.entities.AndroidDevice;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.ejb.EJB;
import javax.faces.event.AjaxBehaviorEvent;
import javax.faces.model.SelectItem;
import javax.faces.view.ViewScoped;

import org.primefaces.component.datatable.DataTable;
import org.primefaces.event.CellEditEvent;

/**
 * Holds one view's table data, filter list and device choices, which the model fills. It writes
 * edits back through the model.
 */
@ViewScoped
public class QueuedJobsTableBean implements Serializable {

    private List<QueuedJobBean> queuedJobBeans = new ArrayList<>();
    /**
     * The table's filtered view of the rows, kept separate so filtering never changes the loaded
     * list.
     */
    private List<QueuedJobBean> queuedJobBeansFiltered = new ArrayList<>();
    private List<AndroidDevice> mobileDevices;
    private String[] mobileDevicesString;
    private List<SelectItem> mobileDevicesSelectItem;
    /**
     * Reset to null when a new view is created, so the page binds a fresh table component here.
     */
    private DataTable queuedJobBeansDataTable;


    @EJB private ConverterHashMap converterHashMap;
    @EJB private AssignJobsModel model;

    public QueuedJobsTableBean() {

    }

    public List<QueuedJobBean> getQueuedJobBeans() {
        return queuedJobBeans;
    }

    public void setQueuedJobBeans(List<QueuedJobBean> queuedJobBeans) {
        this.queuedJobBeans = queuedJobBeans;
    }

    public List<QueuedJobBean> getQueuedJobBeansFiltered() {
        return queuedJobBeansFiltered;
    }

    public void setQueuedJobBeansFiltered(List<QueuedJobBean> queuedJobBeansFiltered) {
        this.queuedJobBeansFiltered = queuedJobBeansFiltered;
    }

    public DataTable getQueuedJobBeansDataTable() {
        return queuedJobBeansDataTable;
    }

    public void setQueuedJobBeansDataTable(DataTable queuedJobBeansDataTable) {
        this.queuedJobBeansDataTable = queuedJobBeansDataTable;
    }

    public List<AndroidDevice> getMobileDevices() {
        return mobileDevices;
    }

    /**
     * The converter map is updated here, so any code that replaces the device list should go
     * through this setter to keep the two in step.
     */
    public void setMobileDevices(List<AndroidDevice> mobileDevices) {
        this.mobileDevices = mobileDevices;
        converterHashMap.setAndroidDeviceMap(mobileDevices);
    }

    /**
     * Saves the whole row bean for the edited row, not only the changed cell. getRowData returns
     * that row while the edit event is being handled.
     */
    public void onCellEdit(CellEditEvent event) {
        Object oldValue = event.getOldValue();
        Object newValue = event.getNewValue();
        model.saveBean((QueuedJobBean) getQueuedJobBeansDataTable().getRowData());
    }

    /**
     * Handles ajax value changes, such as a device choice, with the same whole-row save as a cell
     * edit.
     */
    public void valueChange(AjaxBehaviorEvent event){
        model.saveBean((QueuedJobBean) getQueuedJobBeansDataTable().getRowData());
        System.out.println("Fired");
    }

    public String[] getMobileDevicesString() {
        return mobileDevicesString;
    }

    public void setMobileDevicesString(String[] mobileDevicesString) {
        this.mobileDevicesString = mobileDevicesString;
    }

    public List<SelectItem> getMobileDevicesSelectItem() {
        return mobileDevicesSelectItem;
    }

    public void setMobileDevicesSelectItem(List<SelectItem> mobileDevicesSelectItem) {
        this.mobileDevicesSelectItem = mobileDevicesSelectItem;
    }



}
