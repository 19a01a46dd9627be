/*
 * Wraps the JSF default action listener so that any Exception an action throws is caught, reported
 * and followed by a redirect to the configured error page, and does not propagate.
 */
package br.com.ralnoTix.acl;

import br.com.ralnoTix.util.FacesUtil;
import br.com.ralnoTix.util.TJSESettings;

import com.sun.faces.application.ActionListenerImpl;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;

import org.jboss.logging.Logger;

public class ExceptionHandler extends ActionListenerImpl {

    private static final Logger log = Logger.getLogger(ExceptionHandler.class.getName());

    @Override
    public void processAction(ActionEvent event) {
        FacesContext context = FacesContext.getCurrentInstance();

        try {
            super.processAction(event);
        } catch (Exception e) {
            // A null client id makes the message global, not tied to one component. The same text
            // also goes to the log.
            context.addMessage(null, new FacesMessage(FacesMessage.SEVERITY_FATAL,
                    e.getMessage(), null));
            log.error(e.getMessage());
            FacesUtil.redirecionar(null, TJSESettings.getInstance().getPaginaErro(), true, null);
        }
    }
}
