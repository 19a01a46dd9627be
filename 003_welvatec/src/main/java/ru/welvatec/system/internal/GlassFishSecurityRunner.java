/*
 * Runs a task on GlassFish under a temporary SecurityContext whose subject holds only a new
 * SystemPrincipal. The previous context is always restored in finally, even when the task throws.
 */
package ru.welvatec.system.internal;

import com.sun.enterprise.security.SecurityContext;

import java.security.Principal;
import java.util.Collections;
import java.util.concurrent.Callable;

import javax.security.auth.Subject;

import ru.welvatec.system.PbSession;

public class GlassFishSecurityRunner {

    private GlassFishSecurityRunner() {}

    public static Object callAs(Callable<Object> task, String principalName, boolean copyPbSession) {
        SecurityContext oldSecurityContext = SecurityContext.getCurrent();
        try {
            SecurityContext.setCurrent(createSecurityContext(oldSecurityContext, principalName, copyPbSession));
            return task.call();
        } catch (Throwable ex) {
            // Rethrows any Throwable, including checked ones, without wrapping; the
            // RuntimeException return type only lets this line be written as throw.
            throw sneakyThrow(ex);
        } finally {
            SecurityContext.setCurrent(oldSecurityContext);
        }
    }

    private static SecurityContext createSecurityContext(SecurityContext context, String principalName, boolean copyPbSession) {
        Principal principal = context.getCallerPrincipal();
        // The PbSession carries over only when copying is requested and the current caller is a
        // SystemPrincipal; otherwise the new principal gets null.
        PbSession pbSession = copyPbSession && principal instanceof SystemPrincipal ? ((SystemPrincipal) principal).getPbSession() : null;
        SystemPrincipal systemPrincipal = new SystemPrincipal(principalName, pbSession);
        // Builds a read-only subject holding only the new principal, with empty public and private
        // credential sets.
        Subject subject = new Subject(true, Collections.singleton(systemPrincipal), Collections.emptySet(), Collections.emptySet());
        return new SecurityContext(subject);
    }

    public static Principal getCallerPrincipal() {
        return SecurityContext.getCurrent().getCallerPrincipal();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable e) throws T {
        // The cast to T is unchecked, so a checked exception escapes without being declared.
        throw (T) e;
    }

}
