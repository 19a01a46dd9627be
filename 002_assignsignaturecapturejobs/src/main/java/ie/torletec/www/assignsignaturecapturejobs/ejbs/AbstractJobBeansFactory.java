/*
 * Builds display beans for signature-capture jobs from queue entries that a subclass supplies
 * through getSigcapQueueList. getQueuedJobBeans clears one shared list and calls
 * buildQueuedJobBean once per entry. buildQueuedJobBean creates a new bean in the bean field, and
 * addHmheadDetails and addStatus then fill that same field, so these helpers only work after a
 * bean has been created for the current entry. Along the way, numeric document-type codes and
 * status codes are turned into text labels. fromDate and toDate start at the moment the factory is
 * constructed.
 */
package ie.torletec.www.assignsignaturecapturejobs.ejbs;

import ie.torletec.www.assignsignaturecapturejobs.beans.QueuedJobBean;
import ie.torletec.www.assignsignaturecapturejobs.entities.Depot;
import ie.torletec.www.assignsignaturecapturejobs.entities.Hmhead;
import ie.torletec.www.assignsignaturecapturejobs.entities.SigcapQueue;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.faces.model.SelectItem;

public abstract class AbstractJobBeansFactory {

    /**
     * The same list instance is cleared and refilled on every call, so a caller still holding an
     * earlier result sees its contents replaced.
     */
    protected List<QueuedJobBean> queuedJobBeans = new ArrayList<>();
    /**
     * This is the bean for the entry currently being built, and the helper methods write into it.
     * It is replaced for each entry, so it is only meaningful during one buildQueuedJobBean call.
     */
    protected QueuedJobBean bean;
    protected Date fromDate = new Date();
    protected Date toDate = new Date();
    private Depot company;
    /**
     * These are the codes matched by documentTypeToString; any code without a constant here reads
     * as "Unknown".
     */
    public static final int DOCTYPE_CONTRACT = 1;       // Contract
    public static final int DOCTYPE_RETURN = 2;         // Return
    public static final int DOCTYPE_DELIVERY = 3;       // Delivery ticket
    public static final int DOCTYPE_CHANGEOVER = 4;     // Changeover
    public static final int DOCTYPE_ADJUSTMENT = 5;     // Adjustment
    public static final int DOCTYPE_DELETION = 6;       // Deletion
    public static final int DOCTYPE_OFFHIRE = 7;        // Offhire
    public static final int DOCTYPE_REV_OFFHIRE = 17;

    /**
     * The list is rebuilt from scratch on each call, so getSigcapQueueList runs every time. An
     * empty queue list yields an empty result.
     */
    public List<QueuedJobBean> getQueuedJobBeans() {
        queuedJobBeans.clear();
        List<SigcapQueue> sigcapQueues = getSigcapQueueList();
        for (SigcapQueue each : sigcapQueues) {
            buildQueuedJobBean(each);
        }
        return queuedJobBeans;
    }

    /**
     * This method is package-private, so only subclasses in the same package can implement it.
     */
    abstract List<SigcapQueue> getSigcapQueueList();

    protected void buildQueuedJobBean(SigcapQueue sigcapQueue) {
        // The bean must be created first, because addHmheadDetails and addStatus set values on
        // this field rather than on a parameter.
        bean = new QueuedJobBean();
        addHmheadDetails(sigcapQueue);
        addStatus(sigcapQueue);
        bean.setMobileDeviceJobAssignedTo(sigcapQueue.getDeviceId());
        // When a device is assigned, the select item's value is the device object itself and its
        // label is the person name. With no device, the item is null and the string below is "".
        bean.setMobileDeviceSelectItem(sigcapQueue.getDeviceId() == null ? null : new SelectItem(sigcapQueue.getDeviceId(), sigcapQueue.getDeviceId().getPersonName()));
        bean.setMobileDeviceString(sigcapQueue.getDeviceId() == null ? "" : sigcapQueue.getDeviceId().getPersonName());
        queuedJobBeans.add(bean);
    }

    /**
     * This method assumes the hire movement and its location, cust and operator are all non-null;
     * if any is null, dereferencing it throws NullPointerException.
     */
    protected void addHmheadDetails(SigcapQueue sigcapQueue) {
        Hmhead hmhead = sigcapQueue.getHireMovementId();
        bean.setDocumentType(documentTypeToString(hmhead.getDocType()));
        bean.setDocumentNumber(hmhead.getDocNumber());
        bean.setDepotName(hmhead.getLocation().getDescr());
        bean.setCustomerCode(hmhead.getCust().getCod());
        bean.setHasCustomerNote(sigcapQueue.getCustomerException());
        bean.setHasDriverNote(sigcapQueue.getDriverException());
        bean.setCustomerName(hmhead.getCust().getNam());
        bean.setSigcapQueueId(sigcapQueue.getId());
        bean.setFilename(sigcapQueue.getFilename());
        bean.setOrderDate(hmhead.getDat());
        bean.setOperatorName(hmhead.getOperator().getUsername());
    }

    /**
     * The int is narrowed to short, so out-of-range values wrap before matching: 65537 becomes 1
     * and reads "Contract".
     */
    protected String documentTypeToString(int docType) {
        return documentTypeToString((short) docType);
    }

    /**
     * The int constants fit in a short, so they are valid case labels here. For example, 17 gives
     * "Rev Offhire", while 8 falls through to "Unknown".
     */
    protected String documentTypeToString(short docType) {
        switch (docType) {
            case DOCTYPE_CONTRACT:
                return "Contract";
            case DOCTYPE_DELIVERY:
                return "Delivery";
            case DOCTYPE_RETURN:
                return "Return";
            case DOCTYPE_CHANGEOVER:
                return "Changeover";
            case DOCTYPE_OFFHIRE:
                return "Offhire";
            case DOCTYPE_REV_OFFHIRE:
                return "Rev Offhire";
            case DOCTYPE_ADJUSTMENT:
                return "Adjustment";
            case DOCTYPE_DELETION:
                return "Deletion";
        }
        return "Unknown";
    }

    /**
     * Ids 6 to 8, and any id not listed, give "Unknown"; for example, 9 gives "Abandoned".
     * getStatus() must be non-null.
     */
    protected void addStatus(SigcapQueue sigcapQueue) {
        String status;
        switch (sigcapQueue.getStatus().getId()) {
            case 0:
                status = "Ready";
                break;
            case 1:
                status = "Being Signed";
                break;
            case 2:
                status = "Signed";
                break;
            case 3:
                status = "Returned To Truck";
                break;
            case 4:
                status = "Complete";
                break;
            case 5:
                status = "Manually Signed";
                break;
            case 9:
                status = "Abandoned";
                break;
            default:
                status = "Unknown";
                break;
        }
        bean.setJobStatus(status);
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

    public Depot getCompany() {
        return company;
    }

    public void setCompany(Depot company) {
        this.company = company;
    }

}
