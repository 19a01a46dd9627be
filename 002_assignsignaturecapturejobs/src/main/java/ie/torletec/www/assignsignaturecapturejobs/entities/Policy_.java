/*
 * Static JPA metamodel for the Policy entity, giving Criteria queries typed references to its
 * attributes. The persistence provider assigns these fields at startup.
 */
package ie.torletec.www.assignsignaturecapturejobs.entities;

import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.metamodel.CollectionAttribute;
import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(Policy.class)
public class Policy_ {
    /**
     * This is the collection of Cust entities linked to a policy, usable for joins from a policy
     * to its customers.
     */
    public static volatile CollectionAttribute<Policy, Cust> custCollection;
    public static volatile SingularAttribute<Policy, String> nam;
    public static volatile SingularAttribute<Policy, Integer> maxCharge;
    public static volatile SingularAttribute<Policy, Integer> invoiceDay;
    public static volatile SingularAttribute<Policy, Character> sun;
    public static volatile SingularAttribute<Policy, Character> sat;
    /**
     * ratio, hrsPerWeek and hrsPerDay are typed BigDecimal, so query comparisons against them need
     * BigDecimal values.
     */
    public static volatile SingularAttribute<Policy, BigDecimal> ratio;
    public static volatile SingularAttribute<Policy, Character> returnDay;
    public static volatile SingularAttribute<Policy, Date> flexiTime;
    public static volatile SingularAttribute<Policy, Date> resetTime;
    public static volatile SingularAttribute<Policy, BigDecimal> hrsPerWeek;
    public static volatile SingularAttribute<Policy, Character> upToLast;
    public static volatile SingularAttribute<Policy, Integer> invoiceWeeks;
    public static volatile SingularAttribute<Policy, BigDecimal> hrsPerDay;
}
