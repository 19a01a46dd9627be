/*
 * Bound by @PbRunAsSystem, it runs intercepted methods, timeouts and post-construct callbacks
 * under the principal "AUTOMAT", carrying over the caller's PbSession. Priority 0 orders it early
 * among interceptors.
 */
package ru.welvatec.system.internal;

import jakarta.annotation.PostConstruct;
import jakarta.annotation.Priority;
import jakarta.interceptor.AroundInvoke;
import jakarta.interceptor.AroundTimeout;
import jakarta.interceptor.Interceptor;
import jakarta.interceptor.InvocationContext;

import ru.welvatec.system.annotation.runas.PbRunAsSystem;

@PbRunAsSystem
@Interceptor
@Priority(0)
public class AutomatRunAsInterceptor {

    @AroundInvoke
    @AroundTimeout
    @PostConstruct
    public Object intercept(InvocationContext context) {
        return RunAsExecutor.proceedAs(context, "AUTOMAT");
    }

}
