/*
 * Supplies AbstractJobBeansFactory with the queue entries to turn into job rows: those whose hire
 * movement date falls between fromDate and toDate, both inherited fields, taking whole days.
 * setAllStatusTypes(true) removes the status filter; otherwise only status 0 is taken.
 */
package ie.torletec.www.assignsignaturecapturejobs.ejbs;

import ie.torletec.www.assignsignaturecapturejobs.entities.SigcapQueue;
import ie.torletec.www.assignsignaturecapturejobs.utilities.Day;

import java.util.List;

import javax.ejb.Stateful;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

/**
 * The jobs whose hire movement is dated from fromDate to toDate, whole days. Unless all status
 * types are asked for, only jobs still queued (status 0, Ready) are taken.
 */
@Stateful(passivationCapable = false)
public class QueuedJobBeansFactory extends AbstractJobBeansFactory {

    public static final int STATUS_READY = 0;

    @PersistenceContext(unitName = "sigcapPU")
    private EntityManager em;
    private boolean allStatusTypes;

    @Override
    List<SigcapQueue> getSigcapQueueList() {
        // The queue id as the last sort key gives entries for the same document a fixed order.
        String jpql = "SELECT s FROM SigcapQueue s WHERE s.hireMovementId.dat >= :fromDate AND s.hireMovementId.dat < :toDate"
                + (allStatusTypes ? "" : " AND s.status.id = :status")
                + " ORDER BY s.hireMovementId.dat, s.hireMovementId.docNumber, s.id";
        // The upper bound is the day after toDate with a strict <, so the last chosen day is
        // included.
        TypedQuery<SigcapQueue> query = em.createQuery(jpql, SigcapQueue.class)
                .setParameter("fromDate", new Day(fromDate).getDate())
                .setParameter("toDate", new Day(toDate).addDays(1).getDate());
        // Bound only when the status clause is in the query text.
        if (!allStatusTypes) {
            query.setParameter("status", STATUS_READY);
        }
        return query.getResultList();
    }

    public void setAllStatusTypes(boolean allStatusTypes) {
        this.allStatusTypes = allStatusTypes;
    }
}
