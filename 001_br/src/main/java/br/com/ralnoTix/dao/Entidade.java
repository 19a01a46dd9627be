/*
 * Base for persistent entities whose identity is the value of getIdentificador. The TypeDefs make
 * SimpleDataStore and CompositeDataStore the default Hibernate types for TSimpleDataStore and
 * TCompositeDataStore properties of subclasses.
 */
package br.com.ralnoTix.dao;

import br.com.ralnoTix.util.datastore.CompositeDataStore;
import br.com.ralnoTix.util.datastore.SimpleDataStore;
import br.com.ralnoTix.util.datastore.TCompositeDataStore;
import br.com.ralnoTix.util.datastore.TSimpleDataStore;

import java.io.Serializable;

import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.TypeDef;
import org.hibernate.annotations.TypeDefs;

@TypeDefs({
    @TypeDef(defaultForType = TSimpleDataStore.class, typeClass = SimpleDataStore.class),
    @TypeDef(defaultForType = TCompositeDataStore.class, typeClass = CompositeDataStore.class)
})
@MappedSuperclass
public abstract class Entidade implements Serializable {

    private static final long serialVersionUID = -6450967605155915309L;

    public abstract Serializable getIdentificador();

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // A null other, or a null identifier on this side, throws inside the try and yields false.
        // So two unsaved instances are equal only when they are the same reference.
        try {
            if (!getClass().equals(other.getClass())) {
                return false;
            }
            return getIdentificador().equals(((Entidade) other).getIdentificador());
        } catch (NullPointerException e) {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Unsaved entities fall back to the identity hash, so the hash changes once an identifier
        // is assigned.
        return getIdentificador() == null ? super.hashCode() : getIdentificador().hashCode();
    }
}
