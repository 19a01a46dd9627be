package ie.torletec.www.assignsignaturecapturejobs.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Reference row for a queue status: 0 Ready, 1 Being Signed, 2 Signed, 3 Returned To Truck,
 * 4 Complete, 5 Manually Signed, 9 Abandoned.
 */
@Entity
@Table(name = "sigcap_queue_status")
public class SigcapQueueStatus implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @Column(name = "id")
    private Integer id;
    @Column(name = "description")
    private String description;

    public Integer getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }
}
