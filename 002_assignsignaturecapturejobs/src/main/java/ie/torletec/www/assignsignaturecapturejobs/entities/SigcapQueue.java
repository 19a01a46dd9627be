/*
 * Maps one row of sigcap_queue onto JPA fields, with the hire movement, the device and the status
 * held as many-to-one links to rows in other tables. Only the device and the status have setters.
 * Code that works through this entity can therefore reassign a job or move it to another status,
 * while the filename, the exception flags and the notes keep the values they were loaded with.
 */
package ie.torletec.www.assignsignaturecapturejobs.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * A signature-capture job: the PDF of one hire movement queued for signing on a device. The
 * exception flags and notes are what the customer and the driver entered on the device.
 */
@Entity
@Table(name = "sigcap_queue")
public class SigcapQueue implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @Column(name = "id")
    private Integer id;
    @Column(name = "filename")
    private String filename;
    /**
     * A Boolean wrapper rather than a boolean, so a null in the column loads as null rather than
     * false.
     */
    @Column(name = "customer_exception")
    private Boolean customerException;
    @Column(name = "driver_exception")
    private Boolean driverException;
    @Column(name = "customer_note")
    private String customerNote;
    @Column(name = "driver_note")
    private String driverNote;
    /**
     * Holds the joined Hmhead entity, not a number; the hire_movement_id column refers to its id.
     */
    @JoinColumn(name = "hire_movement_id", referencedColumnName = "id")
    @ManyToOne
    private Hmhead hireMovementId;
    /**
     * Null while the job has no device assigned; the tests save null here to unassign a job.
     */
    @JoinColumn(name = "device_id", referencedColumnName = "id")
    @ManyToOne
    private AndroidDevice deviceId;
    /**
     * Points at a sigcap_queue_status row by id, so a status change stores another row's id rather
     * than text.
     */
    @JoinColumn(name = "status", referencedColumnName = "id")
    @ManyToOne
    private SigcapQueueStatus status;

    public Integer getId() {
        return id;
    }

    public String getFilename() {
        return filename;
    }

    public Boolean getCustomerException() {
        return customerException;
    }

    public Boolean getDriverException() {
        return driverException;
    }

    public String getCustomerNote() {
        return customerNote;
    }

    public String getDriverNote() {
        return driverNote;
    }

    public Hmhead getHireMovementId() {
        return hireMovementId;
    }

    public AndroidDevice getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(AndroidDevice deviceId) {
        this.deviceId = deviceId;
    }

    public SigcapQueueStatus getStatus() {
        return status;
    }

    public void setStatus(SigcapQueueStatus status) {
        this.status = status;
    }
}
