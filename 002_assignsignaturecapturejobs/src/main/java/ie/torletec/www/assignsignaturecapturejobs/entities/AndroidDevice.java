/*
 * Read-only device entity with an id and a person name. One named query lists all devices by name;
 * the other selects devices with a given name. Equality and hash use only the id.
 */
package ie.torletec.www.assignsignaturecapturejobs.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

/**
 * An Android device that signature-capture jobs are assigned to, shown by the name of the person
 * who carries it.
 */
@Entity
@Table(name = "android_device")
@NamedQuery(name = "AndroidDevice.findAll", query = "SELECT a FROM AndroidDevice a ORDER BY a.personName")
@NamedQuery(name = "AndroidDevice.findByPersonName", query = "SELECT a FROM AndroidDevice a WHERE a.personName = :personName")
public class AndroidDevice implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @Column(name = "id")
    private Integer id;
    @Column(name = "person_name")
    private String personName;

    public Integer getId() {
        return id;
    }

    public String getPersonName() {
        return personName;
    }

    @Override
    public int hashCode() {
        // Both hash and equality depend on the id alone. Devices loaded in separate requests
        // therefore compare equal, and QueuedJobBean relies on this to decide whether the device
        // changed.
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof AndroidDevice)) {
            return false;
        }
        AndroidDevice other = (AndroidDevice) object;
        return id != null && id.equals(other.id);
    }
}
