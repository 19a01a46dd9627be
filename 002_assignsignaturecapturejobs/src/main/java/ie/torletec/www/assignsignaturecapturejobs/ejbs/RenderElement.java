package ie.torletec.www.assignsignaturecapturejobs.ejbs;

import javax.ejb.EJB;
import javax.ejb.Stateless;

/**
 * Decides whether an element of the page is shown: the setting render.&lt;id&gt; turns it off when
 * false; an element without a setting is shown.
 */
@Stateless
public class RenderElement {

    @EJB
    private Configuration configuration;

    public boolean render(String id) {
        return Boolean.parseBoolean(configuration.getProperties().getProperty("render." + id, "true"));
    }
}
