/*
 * Policy entity keyed by its name, and Cust.policy joins on that name rather than on a numeric id;
 * custCollection is the inverse of that link. The columns have no accessors, so nothing here reads
 * them.
 */
package ie.torletec.www.assignsignaturecapturejobs.entities;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Collection;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Hire charging policy of a customer, keyed by its name.
 */
@Entity
@Table(name = "policy")
public class Policy implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @Column(name = "nam")
    private String nam;
    @Column(name = "max_charge")
    private Integer maxCharge;
    @Column(name = "invoice_day")
    private Integer invoiceDay;
    @Column(name = "invoice_weeks")
    private Integer invoiceWeeks;
    /**
     * Flag-like columns are mapped as single Characters, not booleans, so they hold the stored
     * character as it is.
     */
    @Column(name = "sun")
    private Character sun;
    @Column(name = "sat")
    private Character sat;
    @Column(name = "return_day")
    private Character returnDay;
    @Column(name = "up_to_last")
    private Character upToLast;
    @Column(name = "ratio")
    private BigDecimal ratio;
    @Column(name = "hrs_per_week")
    private BigDecimal hrsPerWeek;
    @Column(name = "hrs_per_day")
    private BigDecimal hrsPerDay;
    /**
     * flexiTime and resetTime are times of day with no date part.
     */
    @Column(name = "flexi_time")
    @Temporal(TemporalType.TIME)
    private Date flexiTime;
    @Column(name = "reset_time")
    @Temporal(TemporalType.TIME)
    private Date resetTime;
    @OneToMany(mappedBy = "policy")
    private Collection<Cust> custCollection;
}
