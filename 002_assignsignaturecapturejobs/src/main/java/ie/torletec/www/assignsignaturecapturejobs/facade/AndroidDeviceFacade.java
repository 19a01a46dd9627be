package ie.torletec.www.assignsignaturecapturejobs.facade;

import ie.torletec.www.assignsignaturecapturejobs.entities.AndroidDevice;

import java.util.List;

import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

@Stateless
public class AndroidDeviceFacade extends AbstractFacade<AndroidDevice> {

    @PersistenceContext(unitName = "sigcapPU")
    private EntityManager em;

    public AndroidDeviceFacade() {
        super(AndroidDevice.class);
    }

    @Override
    protected EntityManager getEntityManager() {
        return em;
    }

    /**
     * Ordered by person name, the order of the device choices.
     */
    public List<AndroidDevice> findAll() {
        return em.createNamedQuery("AndroidDevice.findAll", AndroidDevice.class).getResultList();
    }

    /**
     * The first device carried by that person, or null when there is none.
     */
    public AndroidDevice findByPersonName(String personName) {
        return em.createNamedQuery("AndroidDevice.findByPersonName", AndroidDevice.class)
                .setParameter("personName", personName).getResultStream().findFirst().orElse(null);
    }
}
