/*
 * Bound by @PbRunAsWebSite, it runs intercepted methods, timeouts and post-construct callbacks
 * under the principal "WebSite", carrying over the caller's PbSession. Priority 0 orders it early
 * among interceptors.
 */
package ru.welvatec.system.internal;

import jakarta.annotation.PostConstruct;
import jakarta.annotation.Priority;
import jakarta.interceptor.AroundInvoke;
import jakarta.interceptor.AroundTimeout;
import jakarta.interceptor.Interceptor;
import jakarta.interceptor.InvocationContext;

import ru.welvatec.system.annotation.runas.PbRunAsWebSite;

@PbRunAsWebSite
@Interceptor
@Priority(0)
public class WebSiteRunAsInterceptor {

    @AroundInvoke
    @AroundTimeout
    @PostConstruct
    public Object intercept(InvocationContext context) {
        return RunAsExecutor.proceedAs(context, "WebSite");
    }

}
