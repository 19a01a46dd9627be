/*
 * Runs a task on WildFly under an ad hoc identity for a new SystemPrincipal in the current
 * security domain. The PbSession is carried over only when copyPbSession is true and the current
 * principal is a SystemPrincipal.
 */
package ru.welvatec.system.internal;

import java.security.Principal;
import java.util.concurrent.Callable;

import org.wildfly.security.auth.server.SecurityDomain;

import ru.welvatec.system.PbSession;
import ru.welvatec.system.PbSystemException;

public class WildFlySecurityRunner {

    private WildFlySecurityRunner() {}

    public static Object callAs(Callable<Object> task, String principalName, boolean copyPbSession) {
        SecurityDomain securityDomain = SecurityDomain.getCurrent();
        Principal principal = securityDomain.getCurrentSecurityIdentity().getPrincipal();
        PbSession pbSession = copyPbSession && principal instanceof SystemPrincipal ? ((SystemPrincipal) principal).getPbSession() : null;
        SystemPrincipal systemPrincipal = new SystemPrincipal(principalName, pbSession);
        try {
            return securityDomain.createAdHocIdentity(systemPrincipal).runAs(task);
        } catch (RuntimeException ex) {
            throw ex;
        } catch (Exception ex) {
            // Elytron's runAs declares Exception; a checked one is wrapped, an unchecked one passes.
            throw new PbSystemException("Ошибка выполнения задачи от имени " + principalName, ex);
        }
    }

    public static Principal getCallerPrincipal() {
        // Inside callAs, this returns the SystemPrincipal of the ad hoc identity.
        return SecurityDomain.getCurrent().getCurrentSecurityIdentity().getPrincipal();
    }

}
