/*
 * Entity keyed by a string code, which Hmhead.pdesc joins on; it maps no other fields.
 */
package ie.torletec.www.assignsignaturecapturejobs.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Product description code of a hire movement.
 */
@Entity
@Table(name = "pdesc")
public class Pdesc implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @Column(name = "cod")
    private String cod;
}
