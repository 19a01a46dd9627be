/*
 * Cost-centre entity keyed by a string code, which Depot.costCentre joins on; it maps no other
 * fields.
 */
package ie.torletec.www.assignsignaturecapturejobs.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Cost centre that a depot books to.
 */
@Entity
@Table(name = "ccentre")
public class Ccentre implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @Column(name = "cod")
    private String cod;
}
