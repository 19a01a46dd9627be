/*
 * Hire movement entity that each signature-capture queue entry points to through hireMovementId.
 * Getters expose the id, document type and number, date, location depot, operator and customer.
 * The exception report reads the date, number, location and customer. The other columns and links
 * are mapped but not read here. There are two depot links: location, which the report filters on
 * and prints, and depot, which is the inverse side of Depot.hmheadCollection.
 */
package ie.torletec.www.assignsignaturecapturejobs.entities;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Hire movement header: the delivery document (contract, return, delivery ticket...) that a
 * signature-capture job is queued for.
 */
@Entity
@Table(name = "hmhead")
public class Hmhead implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @Column(name = "id")
    private Integer id;
    @Column(name = "doc_type")
    private Short docType;
    @Column(name = "doc_number")
    private Integer docNumber;
    @Column(name = "cod")
    private String cod;
    /**
     * Date only, with no time part. Queries compare it against whole-day bounds, and the upper
     * bound is exclusive.
     */
    @Column(name = "dat")
    @Temporal(TemporalType.DATE)
    private Date dat;
    /**
     * Time of day, kept separately from dat.
     */
    @Column(name = "tim")
    @Temporal(TemporalType.TIME)
    private Date tim;
    @Column(name = "promised")
    @Temporal(TemporalType.TIMESTAMP)
    private Date promised;
    @Column(name = "requested")
    @Temporal(TemporalType.TIMESTAMP)
    private Date requested;
    @Column(name = "completed")
    @Temporal(TemporalType.TIMESTAMP)
    private Date completed;
    @Column(name = "manual_ref")
    private Integer manualRef;
    @Column(name = "status")
    private Short status;
    @Column(name = "invoiced")
    private Integer invoiced;
    @Column(name = "notes")
    private Short notes;
    @Column(name = "work_list")
    private Integer workList;
    /**
     * The depot used by the exception report for its company filter and its depot column.
     */
    @JoinColumn(name = "location", referencedColumnName = "cod")
    @ManyToOne
    private Depot location;
    /**
     * Second depot link; Depot.hmheadCollection is mapped by this field, not by location.
     */
    @JoinColumn(name = "depot", referencedColumnName = "cod")
    @ManyToOne
    private Depot depot;
    @JoinColumn(name = "operator", referencedColumnName = "id")
    @ManyToOne
    private Operator operator;
    @JoinColumn(name = "cust", referencedColumnName = "cod")
    @ManyToOne
    private Cust cust;
    @JoinColumn(name = "driver", referencedColumnName = "id")
    @ManyToOne
    private Driver driver;
    @JoinColumn(name = "pdesc", referencedColumnName = "cod")
    @ManyToOne
    private Pdesc pdesc;
    @JoinColumn(name = "image_ref_id", referencedColumnName = "id")
    @ManyToOne
    private ImagingBarcode imageRefId;
    /**
     * Inverse of SigcapQueue.hireMovementId; the queue queries navigate from the queue side.
     */
    @OneToMany(mappedBy = "hireMovementId")
    private Collection<SigcapQueue> sigcapQueueCollection;
    /**
     * Inverse of MobileReturn.hmheadId.
     */
    @OneToMany(mappedBy = "hmheadId")
    private Collection<MobileReturn> mobileReturnCollection;

    public Integer getId() {
        return id;
    }

    public Short getDocType() {
        return docType;
    }

    public Integer getDocNumber() {
        return docNumber;
    }

    public Date getDat() {
        return dat;
    }

    public Depot getLocation() {
        return location;
    }

    public Operator getOperator() {
        return operator;
    }

    public Cust getCust() {
        return cust;
    }
}
