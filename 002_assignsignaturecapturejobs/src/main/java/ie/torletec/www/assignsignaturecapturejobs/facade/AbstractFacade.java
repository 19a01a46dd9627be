/*
 * Gives each facade find-by-key and merge for one entity class. entityClass is fixed by the
 * subclass constructor, and the subclass supplies the EntityManager.
 */
package ie.torletec.www.assignsignaturecapturejobs.facade;

import javax.persistence.EntityManager;

/**
 * The entity operations that the facades share.
 */
public abstract class AbstractFacade<T> {

    private final Class<T> entityClass;

    protected AbstractFacade(Class<T> entityClass) {
        this.entityClass = entityClass;
    }

    protected abstract EntityManager getEntityManager();

    public void edit(T entity) {
        // merge copies the state onto the managed instance; the object passed in does not itself
        // become managed.
        getEntityManager().merge(entity);
    }

    public T find(Object id) {
        return getEntityManager().find(entityClass, id);
    }
}
