/*
 * Depot entity keyed by an integer code. The exception report offers depots as company choices and
 * prints them by description. Only the code and description have getters; the other columns and
 * links are mapped but not read here. Equality and hash use only the code, so a depot loaded by
 * em.find equals the listed choice with the same code. A JSF select needs that equality to match
 * the submitted value against its options.
 */
package ie.torletec.www.assignsignaturecapturejobs.entities;

import java.io.Serializable;
import java.util.Collection;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Table;

/**
 * A depot (company branch). Jobs read their depot name from Hmhead.location; the exception report
 * is filtered by it.
 */
@Entity
@Table(name = "depot")
@NamedQuery(name = "Depot.findAll", query = "SELECT d FROM Depot d ORDER BY d.descr")
public class Depot implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @Column(name = "cod")
    private Integer cod;
    @Column(name = "descr")
    private String descr;
    @Column(name = "add1")
    private String add1;
    @Column(name = "add2")
    private String add2;
    @Column(name = "add3")
    private String add3;
    @Column(name = "add4")
    private String add4;
    @Column(name = "phone")
    private String phone;
    @Column(name = "fax")
    private String fax;
    @Column(name = "default_cash")
    private String defaultCash;
    @Column(name = "invoice_prefix")
    private String invoicePrefix;
    @Column(name = "remote_prefix")
    private String remotePrefix;
    @Column(name = "dev_name")
    private String devName;
    @Column(name = "return_no")
    private Integer returnNo;
    @Column(name = "crnote_no")
    private Integer crnoteNo;
    @Column(name = "from_seq")
    private Integer fromSeq;
    @Column(name = "to_seq")
    private Integer toSeq;
    @Column(name = "adjustment_no")
    private Integer adjustmentNo;
    @Column(name = "delivery_no")
    private Integer deliveryNo;
    @Column(name = "invoice_no")
    private Integer invoiceNo;
    @Column(name = "cash_invoice_no")
    private Integer cashInvoiceNo;
    @Column(name = "transfer_no")
    private Integer transferNo;
    @Column(name = "contract_no")
    private Integer contractNo;
    @Column(name = "exchange_no")
    private Integer exchangeNo;
    @Column(name = "remote")
    private Character remote;
    @Column(name = "remote_machine")
    private Character remoteMachine;
    @Column(name = "unload_info")
    private Character unloadInfo;
    @JoinColumn(name = "cost_centre", referencedColumnName = "cod")
    @ManyToOne
    private Ccentre costCentre;
    /**
     * A depot can name another depot as its accounts depot; depotCollection is the inverse,
     * holding the depots that point at this one.
     */
    @JoinColumn(name = "acdepot", referencedColumnName = "cod")
    @ManyToOne
    private Depot acdepot;
    @OneToMany(mappedBy = "acdepot")
    private Collection<Depot> depotCollection;
    /**
     * Inverse of Hmhead.depot, not of Hmhead.location; the report filters on location.
     */
    @OneToMany(mappedBy = "depot")
    private Collection<Hmhead> hmheadCollection;
    /**
     * custCollection holds the customers with this home depot, and custCollection1 holds those
     * that use it as their accounts depot.
     */
    @OneToMany(mappedBy = "depot")
    private Collection<Cust> custCollection;
    @OneToMany(mappedBy = "acdepot")
    private Collection<Cust> custCollection1;
    @OneToMany(mappedBy = "depot")
    private Collection<As400SiteToPgDepotMap> as400SiteToPgDepotMapCollection;

    public Integer getCod() {
        return cod;
    }

    public String getDescr() {
        return descr;
    }

    @Override
    public int hashCode() {
        // Hash comes from the code alone so that it agrees with equals.
        return cod != null ? cod.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Depot)) {
            return false;
        }
        Depot other = (Depot) object;
        // Only codes are compared; DepotConverter's round trip through em.find depends on this to
        // match the submitted depot to the listed one.
        return cod != null && cod.equals(other.cod);
    }
}
