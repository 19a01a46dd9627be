/*
 * Lists every depot, ordered by description, as the company choices of the form. A chosen depot is
 * written as its integer code and read back by loading it from the sigcapPU persistence unit.
 */
package ie.torletec.www.assignsignaturecapturejobs.converters;

import ie.torletec.www.assignsignaturecapturejobs.entities.Depot;

import java.util.List;

import javax.enterprise.context.RequestScoped;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.inject.Named;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

/**
 * The company choices of the exception report form, and their conversion by depot code.
 */
@Named("depotConverter")
@RequestScoped
public class DepotConverter implements Converter {

    @PersistenceContext(unitName = "sigcapPU")
    private EntityManager em;

    public List<Depot> getDepots() {
        return em.createNamedQuery("Depot.findAll", Depot.class).getResultList();
    }

    @Override
    public Object getAsObject(FacesContext context, UIComponent component, String value) {
        // Null or empty input gives null, which the exception report treats as all companies.
        // Non-numeric text makes Integer.valueOf throw NumberFormatException, and an unknown code
        // gives null from em.find.
        return value == null || value.isEmpty() ? null : em.find(Depot.class, Integer.valueOf(value));
    }

    @Override
    public String getAsString(FacesContext context, UIComponent component, Object value) {
        // Anything that is not a Depot, null included, becomes "", which getAsObject turns back
        // into null.
        return value instanceof Depot ? String.valueOf(((Depot) value).getCod()) : "";
    }
}
