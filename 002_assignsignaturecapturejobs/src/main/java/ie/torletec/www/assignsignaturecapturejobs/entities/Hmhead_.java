/*
 * Static JPA metamodel for Hmhead, the record that the job-bean factory reads through each queue
 * entry. Its typed attribute fields let Criteria queries filter or join on hire-movement data,
 * such as docType, dat or cust. The provider fills the fields at startup.
 */
package ie.torletec.www.assignsignaturecapturejobs.entities;

import java.util.Date;

import javax.persistence.metamodel.CollectionAttribute;
import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(Hmhead.class)
public class Hmhead_ {
    /**
     * docType is typed Short, which matches the short overload of documentTypeToString.
     */
    public static volatile SingularAttribute<Hmhead, Short> docType;
    /**
     * Hmhead has two Depot references, location and depot; the factory's depot name is read from
     * location.
     */
    public static volatile SingularAttribute<Hmhead, Depot> location;
    public static volatile SingularAttribute<Hmhead, Integer> manualRef;
    public static volatile SingularAttribute<Hmhead, Short> status;
    public static volatile SingularAttribute<Hmhead, Date> promised;
    /**
     * This is the collection of SigcapQueue entries for one Hmhead, allowing joins from a movement
     * to its queue entries.
     */
    public static volatile CollectionAttribute<Hmhead, SigcapQueue> sigcapQueueCollection;
    public static volatile SingularAttribute<Hmhead, Integer> docNumber;
    public static volatile SingularAttribute<Hmhead, Date> tim;
    public static volatile SingularAttribute<Hmhead, Operator> operator;
    public static volatile SingularAttribute<Hmhead, Integer> invoiced;
    public static volatile SingularAttribute<Hmhead, Integer> id;
    /**
     * dat is the value the factory copies into the bean's order date.
     */
    public static volatile SingularAttribute<Hmhead, Date> dat;
    public static volatile SingularAttribute<Hmhead, Date> requested;
    public static volatile SingularAttribute<Hmhead, String> cod;
    public static volatile SingularAttribute<Hmhead, Depot> depot;
    public static volatile SingularAttribute<Hmhead, ImagingBarcode> imageRefId;
    public static volatile SingularAttribute<Hmhead, Pdesc> pdesc;
    public static volatile SingularAttribute<Hmhead, Driver> driver;
    public static volatile SingularAttribute<Hmhead, Short> notes;
    public static volatile SingularAttribute<Hmhead, Integer> workList;
    public static volatile SingularAttribute<Hmhead, Date> completed;
    public static volatile SingularAttribute<Hmhead, Cust> cust;
    public static volatile CollectionAttribute<Hmhead, MobileReturn> mobileReturnCollection;
}
