/*
 * Holds one queued job as plain properties for a row of the jobs table. Each getter returns its
 * field and each setter replaces it without checks, so a null passes straight through. The one
 * coupled pair is the assigned device and mobileDeviceString: setting a different device also
 * rewrites the name, but setting the name alone leaves the device as it was. toString prints only
 * the fields that identify the job and its assignment.
 */
package ie.torletec.www.assignsignaturecapturejobs.beans;

import ie.torletec.www.assignsignaturecapturejobs.entities.AndroidDevice;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

import javax.faces.model.SelectItem;

/**
 * One row of the jobs table: a queued signature-capture job with its document, customer, status
 * and the device it is assigned to.
 */
public class QueuedJobBean implements Serializable {

    /**
     * Key of the job's queue entry; MobileDeviceNotes loads the entry by this id to read its
     * notes.
     */
    private Integer sigcapQueueId;
    private String documentType;
    private Integer documentNumber;
    private String depotName;
    private String customerCode;
    private String customerName;
    private Boolean hasCustomerNote;
    private Boolean hasDriverNote;
    private String filename;
    private Date orderDate;
    private String operatorName;
    private String jobStatus;
    /**
     * Device the job is assigned to, or null when there is none; its setter keeps
     * mobileDeviceString in step with it.
     */
    private AndroidDevice mobileDeviceJobAssignedTo;
    private SelectItem mobileDeviceSelectItem;
    /**
     * Name of the person carrying the assigned device; it becomes an empty string, not null, when
     * the device is set to null.
     */
    private String mobileDeviceString;

    public Integer getSigcapQueueId() {
        return sigcapQueueId;
    }

    public void setSigcapQueueId(Integer sigcapQueueId) {
        this.sigcapQueueId = sigcapQueueId;
    }

    public String getDocumentType() {
        return documentType;
    }

    public void setDocumentType(String documentType) {
        this.documentType = documentType;
    }

    public Integer getDocumentNumber() {
        return documentNumber;
    }

    public void setDocumentNumber(Integer documentNumber) {
        this.documentNumber = documentNumber;
    }

    public String getDepotName() {
        return depotName;
    }

    public void setDepotName(String depotName) {
        this.depotName = depotName;
    }

    public String getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public Boolean getHasCustomerNote() {
        return hasCustomerNote;
    }

    public void setHasCustomerNote(Boolean hasCustomerNote) {
        this.hasCustomerNote = hasCustomerNote;
    }

    public Boolean getHasDriverNote() {
        return hasDriverNote;
    }

    public void setHasDriverNote(Boolean hasDriverNote) {
        this.hasDriverNote = hasDriverNote;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public Date getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(Date orderDate) {
        this.orderDate = orderDate;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public String getJobStatus() {
        return jobStatus;
    }

    public void setJobStatus(String jobStatus) {
        this.jobStatus = jobStatus;
    }

    public AndroidDevice getMobileDeviceJobAssignedTo() {
        return mobileDeviceJobAssignedTo;
    }

    /**
     * The device choice in the table sets this; when it changes the device, the name follows,
     * because saving a row reads the device by mobileDeviceString.
     */
    public void setMobileDeviceJobAssignedTo(AndroidDevice mobileDeviceJobAssignedTo) {
        // Objects.equals goes through AndroidDevice.equals, so only the id counts, and a name
        // typed in through setMobileDeviceString survives re-setting the same device. Example:
        // current device has id 3 and the new one has id 3, so the name is unchanged; the new one
        // has id 5, so the name becomes that device's person name; the new value is null, so the
        // name becomes "". If both old and new are null, nothing changes.
        if (!Objects.equals(this.mobileDeviceJobAssignedTo, mobileDeviceJobAssignedTo)) {
            this.mobileDeviceString = mobileDeviceJobAssignedTo == null ? "" : mobileDeviceJobAssignedTo.getPersonName();
        }
        // Assigned only after the comparison, which needs the old device.
        this.mobileDeviceJobAssignedTo = mobileDeviceJobAssignedTo;
    }

    public void setMobileDeviceSelectItem(SelectItem mobileDeviceSelectItem) {
        this.mobileDeviceSelectItem = mobileDeviceSelectItem;
    }

    public String getMobileDeviceString() {
        return mobileDeviceString;
    }

    public void setMobileDeviceString(String mobileDeviceString) {
        this.mobileDeviceString = mobileDeviceString;
    }

    @Override
    public String toString() {
        // Customer, dates, notes and the device object are left out; the device appears only by
        // its name.
        return "QueuedJobBean{" + "sigcapQueueId=" + sigcapQueueId + ", documentType=" + documentType + ", documentNumber="
                + documentNumber + ", jobStatus=" + jobStatus + ", mobileDeviceString=" + mobileDeviceString + '}';
    }
}
