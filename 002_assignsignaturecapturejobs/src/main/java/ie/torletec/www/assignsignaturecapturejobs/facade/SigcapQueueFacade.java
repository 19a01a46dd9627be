/*
 * Adds refresh and flush to the shared find and edit for signature-capture jobs, using the
 * sigcapPU context the container injects into em.
 */
package ie.torletec.www.assignsignaturecapturejobs.facade;

import ie.torletec.www.assignsignaturecapturejobs.entities.SigcapQueue;

import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

@Stateless
public class SigcapQueueFacade extends AbstractFacade<SigcapQueue> {

    @PersistenceContext(unitName = "sigcapPU")
    private EntityManager em;

    public SigcapQueueFacade() {
        super(SigcapQueue.class);
    }

    @Override
    protected EntityManager getEntityManager() {
        return em;
    }

    public void refresh(SigcapQueue sigcapQueue) {
        // Overwrites the instance from its database row and drops unsaved changes; the instance
        // must be managed.
        em.refresh(sigcapQueue);
    }

    public void flush() {
        // Writes pending changes now, inside the current transaction.
        em.flush();
    }
}
