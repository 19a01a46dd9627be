/*
 * Static JPA metamodel for the Depot entity: each public static field names one persistent
 * attribute with its owning type and value type. Criteria API queries can refer to Depot
 * attributes through these fields instead of string names. The persistence provider assigns the
 * fields when the persistence unit starts, so they are null before then.
 */
package ie.torletec.www.assignsignaturecapturejobs.entities;

import javax.persistence.metamodel.CollectionAttribute;
import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(Depot.class)
public class Depot_ {
    /**
     * Fields are static volatile so that values written by the provider during startup are visible
     * to all threads.
     */
    public static volatile SingularAttribute<Depot, String> phone;
    public static volatile SingularAttribute<Depot, String> defaultCash;
    public static volatile SingularAttribute<Depot, Integer> returnNo;
    public static volatile SingularAttribute<Depot, Integer> crnoteNo;
    public static volatile SingularAttribute<Depot, Ccentre> costCentre;
    public static volatile SingularAttribute<Depot, Integer> fromSeq;
    public static volatile SingularAttribute<Depot, Integer> adjustmentNo;
    public static volatile SingularAttribute<Depot, Integer> deliveryNo;
    /**
     * custCollection1 and custCollection are two distinct Cust collections on Depot, so a query
     * must pick the one it means.
     */
    public static volatile CollectionAttribute<Depot, Cust> custCollection1;
    public static volatile SingularAttribute<Depot, Character> remote;
    public static volatile SingularAttribute<Depot, String> invoicePrefix;
    public static volatile SingularAttribute<Depot, Integer> invoiceNo;
    public static volatile SingularAttribute<Depot, String> add4;
    public static volatile SingularAttribute<Depot, Integer> transferNo;
    public static volatile SingularAttribute<Depot, String> add3;
    public static volatile SingularAttribute<Depot, String> add2;
    public static volatile SingularAttribute<Depot, String> add1;
    /**
     * depotCollection and acdepot both relate Depot to Depot.
     */
    public static volatile CollectionAttribute<Depot, Depot> depotCollection;
    public static volatile SingularAttribute<Depot, Integer> contractNo;
    /**
     * This is the collection of Hmhead rows for a depot; Hmhead_ also has separate location and
     * depot references back to Depot.
     */
    public static volatile CollectionAttribute<Depot, Hmhead> hmheadCollection;
    public static volatile SingularAttribute<Depot, Integer> exchangeNo;
    public static volatile SingularAttribute<Depot, String> remotePrefix;
    public static volatile CollectionAttribute<Depot, Cust> custCollection;
    public static volatile CollectionAttribute<Depot, As400SiteToPgDepotMap> as400SiteToPgDepotMapCollection;
    public static volatile SingularAttribute<Depot, String> fax;
    public static volatile SingularAttribute<Depot, Depot> acdepot;
    public static volatile SingularAttribute<Depot, String> devName;
    public static volatile SingularAttribute<Depot, Integer> toSeq;
    public static volatile SingularAttribute<Depot, Character> remoteMachine;
    public static volatile SingularAttribute<Depot, Integer> cashInvoiceNo;
    public static volatile SingularAttribute<Depot, Character> unloadInfo;
    public static volatile SingularAttribute<Depot, Integer> cod;
    public static volatile SingularAttribute<Depot, String> descr;
}
