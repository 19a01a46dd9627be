/*
 * Entity with an id and a many-to-one link to its hire movement through hmhead_id. It owns the
 * relation behind Hmhead.mobileReturnCollection and has no accessors.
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
 * A return recorded on a mobile device against a hire movement.
 */
@Entity
@Table(name = "mobile_return")
public class MobileReturn implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @Column(name = "id")
    private Integer id;
    @JoinColumn(name = "hmhead_id", referencedColumnName = "id")
    @ManyToOne
    private Hmhead hmheadId;
}
