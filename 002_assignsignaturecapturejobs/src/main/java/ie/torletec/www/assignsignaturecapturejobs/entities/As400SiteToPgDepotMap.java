/*
 * Entity linking its id to a depot through the depot table's cod column. It is the owning side of
 * Depot's as400SiteToPgDepotMapCollection and has no accessors.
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
 * Maps an AS400 site to a depot.
 */
@Entity
@Table(name = "as400_site_to_pg_depot_map")
public class As400SiteToPgDepotMap implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @Column(name = "id")
    private Integer id;
    @JoinColumn(name = "depot", referencedColumnName = "cod")
    @ManyToOne
    private Depot depot;
}
