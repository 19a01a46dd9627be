/*
 * When the servlet container destroys an HTTP session, this listener looks up SessionCleanupBean
 * through CDI and passes it the destroyed session.
 */
package ru.welvatec.system.internal;

import jakarta.enterprise.inject.spi.CDI;
import jakarta.servlet.annotation.WebListener;
import jakarta.servlet.http.HttpSessionEvent;
import jakarta.servlet.http.HttpSessionListener;

@WebListener
public class PbSessionDestroyListener implements HttpSessionListener {

    @Override
    public void sessionDestroyed(HttpSessionEvent event) {
        CDI.current().select(SessionCleanupBean.class).get().onSessionDestroyed(event.getSession());
    }

}
