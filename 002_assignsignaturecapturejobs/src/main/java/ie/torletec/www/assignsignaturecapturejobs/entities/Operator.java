/*
 * Operator entity keyed by id and joined from Hmhead.operator; only the username can be read.
 */
package ie.torletec.www.assignsignaturecapturejobs.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * The operator who raised a hire movement.
 */
@Entity
@Table(name = "operator")
public class Operator implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @Column(name = "id")
    private Integer id;
    @Column(name = "username")
    private String username;

    public String getUsername() {
        return username;
    }
}
