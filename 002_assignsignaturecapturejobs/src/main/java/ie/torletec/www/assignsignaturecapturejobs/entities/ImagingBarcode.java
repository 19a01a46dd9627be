/*
 * Entity holding only an id, which Hmhead.imageRefId joins on; nothing here reads it.
 */
package ie.torletec.www.assignsignaturecapturejobs.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Scanned-image barcode a hire movement refers to.
 */
@Entity
@Table(name = "imaging_barcode")
public class ImagingBarcode implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @Column(name = "id")
    private Integer id;
}
