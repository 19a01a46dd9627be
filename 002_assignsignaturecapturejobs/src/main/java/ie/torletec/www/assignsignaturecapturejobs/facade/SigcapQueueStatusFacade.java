/*
 * Gives find and edit for queue status reference rows through the shared facade, using the
 * sigcapPU entity manager that the container injects.
 */
package ie.torletec.www.assignsignaturecapturejobs.facade;

import ie.torletec.www.assignsignaturecapturejobs.entities.SigcapQueueStatus;

import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

@Stateless
public class SigcapQueueStatusFacade extends AbstractFacade<SigcapQueueStatus> {

    @PersistenceContext(unitName = "sigcapPU")
    private EntityManager em;

    public SigcapQueueStatusFacade() {
        super(SigcapQueueStatus.class);
    }

    @Override
    protected EntityManager getEntityManager() {
        return em;
    }
}
