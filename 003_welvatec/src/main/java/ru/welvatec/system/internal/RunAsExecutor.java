/*
 * Routes run-as calls to the security runner for the detected application server, GlassFish first
 * and then WildFly. Any other server gets the exception from
 * ExceptionFactory.unsupportedAppServer. runAs adapts a Runnable into a Callable that returns
 * null.
 */
package ru.welvatec.system.internal;

import jakarta.interceptor.InvocationContext;

import java.security.Principal;
import java.util.concurrent.Callable;

public class RunAsExecutor {

    private RunAsExecutor() {}

    public static void runAs(Runnable task, String principalName, boolean copyPbSession) {
        callAs(() -> {
            task.run();
            return null;
        }, principalName, copyPbSession);
    }

    public static Object proceedAs(InvocationContext context, String principalName) {
        // Always passes copyPbSession as true, so intercepted calls keep the PbSession of a
        // SystemPrincipal caller.
        return callAs(context::proceed, principalName, true);
    }

    public static Object callAs(Callable<Object> task, String principalName, boolean copyPbSession) {
        if (AppServerDetector.isGlassFish()) {
            return GlassFishSecurityRunner.callAs(task, principalName, copyPbSession);
        } else if (AppServerDetector.isWildFly()) {
            return WildFlySecurityRunner.callAs(task, principalName, copyPbSession);
        } else {
            throw ExceptionFactory.unsupportedAppServer();
        }
    }

    /**
     * Inside callAs, this returns the SystemPrincipal that the runner created for the task.
     */
    public static Principal getCallerPrincipal() {
        if (AppServerDetector.isGlassFish()) {
            return GlassFishSecurityRunner.getCallerPrincipal();
        } else if (AppServerDetector.isWildFly()) {
            return WildFlySecurityRunner.getCallerPrincipal();
        } else {
            throw ExceptionFactory.unsupportedAppServer();
        }
    }

}
