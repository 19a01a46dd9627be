/*
 * Customer entity whose code and name can be read. Its depot and acdepot links join depots by
 * code, and its policy link joins by policy name. The exception report prints the code and name
 * joined by a space.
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
 * Customer, keyed by its code; depot is its home depot and acdepot its accounts depot.
 */
@Entity
@Table(name = "cust")
public class Cust implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @Column(name = "cod")
    private String cod;
    @Column(name = "nam")
    private String nam;
    @JoinColumn(name = "depot", referencedColumnName = "cod")
    @ManyToOne
    private Depot depot;
    @JoinColumn(name = "acdepot", referencedColumnName = "cod")
    @ManyToOne
    private Depot acdepot;
    @JoinColumn(name = "policy", referencedColumnName = "nam")
    @ManyToOne
    private Policy policy;

    public String getCod() {
        return cod;
    }

    public String getNam() {
        return nam;
    }
}
