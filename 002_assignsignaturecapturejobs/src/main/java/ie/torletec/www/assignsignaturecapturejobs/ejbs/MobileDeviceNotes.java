package ie.torletec.www.assignsignaturecapturejobs.ejbs;

import ie.torletec.www.assignsignaturecapturejobs.beans.QueuedJobBean;
import ie.torletec.www.assignsignaturecapturejobs.entities.SigcapQueue;
import ie.torletec.www.assignsignaturecapturejobs.facade.SigcapQueueFacade;

import javax.ejb.EJB;
import javax.ejb.Stateless;

/**
 * The notes that the customer and the driver entered on the device when signing a job.
 */
@Stateless
public class MobileDeviceNotes {

    public static final String CUSTOMER = "customer";
    public static final String DRIVER = "driver";

    @EJB
    private SigcapQueueFacade sigcapQueueFacade;

    /**
     * noteType is "customer" or "driver"; a job without that note gives "No customer note" or
     * "No driver note".
     */
    public String getNote(String noteType, QueuedJobBean bean) {
        SigcapQueue sigcapQueue = sigcapQueueFacade.find(bean.getSigcapQueueId());
        String note;
        if (CUSTOMER.equals(noteType)) {
            note = sigcapQueue.getCustomerNote();
        } else if (DRIVER.equals(noteType)) {
            note = sigcapQueue.getDriverNote();
        } else {
            throw new IllegalArgumentException("Unknown note type " + noteType);
        }
        return note == null || note.isEmpty() ? "No " + noteType + " note" : note;
    }
}
