/*
 * Run as the system and as the web site on WildFly's runner, under a real Elytron security domain
 * that holds the system identities: the interceptors, RunAsExecutor and the system thread factory
 * of ApplicationContextImpl.
 */
package ru.welvatec.system.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import jakarta.interceptor.InvocationContext;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.wildfly.security.auth.realm.SimpleMapBackedSecurityRealm;
import org.wildfly.security.auth.realm.SimpleRealmEntry;
import org.wildfly.security.auth.server.SecurityDomain;

import ru.welvatec.system.PbSystemException;

/**
 * Each test gets a fresh platform. The Elytron domain is built before each test and unregistered
 * after it, so tests don't see each other's domain.
 */
class RunAsTest
{
	private final TestPlatform platform = new TestPlatform();
	private final ApplicationContextImpl context = platform.context;
	private SecurityDomain domain;

	@BeforeEach
	void wildFly()
	{
		SimpleMapBackedSecurityRealm realm = new SimpleMapBackedSecurityRealm();
		// The run-as tests switch to these two names, so the realm holds both, with no attributes.
		realm.setIdentityMap(Map.of("AUTOMAT", new SimpleRealmEntry(java.util.List.of()), "WebSite", new SimpleRealmEntry(java.util.List.of())));
		domain = SecurityDomain.builder().addRealm("system", realm).build().setDefaultRealmName("system").build();
		// Registering the domain with the context class loader makes it the domain Elytron finds
		// for code running on this thread's loader.
		domain.registerWithClassLoader(Thread.currentThread().getContextClassLoader());
		// The last test clears this property and shows that runAs then fails as an unsupported
		// application server.
		System.setProperty("jboss.home.dir", System.getProperty("java.io.tmpdir"));
	}

	@AfterEach
	void noServer()
	{
		System.clearProperty("jboss.home.dir");
		SecurityDomain.unregisterClassLoader(Thread.currentThread().getContextClassLoader());
	}

	private String whoAmI()
	{
		// Joins the current user code, user id, system flag and real user code with '/'. For
		// example, "AUTOMAT/1/true/admin" is the system running on behalf of admin.
		return context.obtainCurrentUserCode() + "/" + context.obtainCurrentUserId() + "/" + context.isCurrentUserSystem() + "/" + context.obtainRealUserCode();
	}

	private InvocationContext invocation() throws Exception
	{
		InvocationContext invocation = mock(InvocationContext.class);
		// proceed() calls whoAmI only when it is invoked, so the string shows the identity in
		// force inside the interceptor.
		when(invocation.proceed()).thenAnswer(inv -> whoAmI());
		return invocation;
	}

	@Test
	void interceptorsRunAsSystemAndWebSiteKeepingTheRealUser() throws Exception
	{
		context.login("admin", "admin123");
		SystemPrincipal caller = platform.securityContext.getPrincipalsByType(SystemPrincipal.class).iterator().next();
		// the logged-in request runs under the caller principal, which carries the user's PbSession
		InvocationContext asSystem = invocation();
		InvocationContext asWebSite = invocation();
		Callable<Object> request = () -> whoAmI() + " " + new AutomatRunAsInterceptor().intercept(asSystem) + " " + new WebSiteRunAsInterceptor().intercept(asWebSite);
		// In order: outside, admin has id 3 and is not system; under AutomatRunAs, AUTOMAT has id
		// 1 and is system; under WebSiteRunAs, WebSite has id 2 and is not system. The real user
		// stays admin in all three.
		assertEquals("admin/3/false/admin AUTOMAT/1/true/admin WebSite/2/false/admin", domain.createAdHocIdentity(caller).runAs(request));
	}

	@Test
	void systemThreadFactoryRunsTasksAsSystem() throws Exception
	{
		AtomicReference<String> result = new AtomicReference<>();
		Thread thread = context.systemUserThreadFactory(Executors.defaultThreadFactory()).newThread(() -> result.set(whoAmI()));
		thread.start();
		thread.join();
		// No user has logged in on this thread, so even the real user code is AUTOMAT.
		assertEquals("AUTOMAT/1/true/AUTOMAT", result.get());
	}

	@Test
	void failureInSystemTaskIsWrappedAndOtherServersAreRefused()
	{
		// An exception thrown by the task reaches the caller wrapped as PbSystemException.
		assertThrows(PbSystemException.class, () -> new AutomatRunnable(() -> {
			throw new IllegalStateException("task failed");
		}).run());
		System.clearProperty("jboss.home.dir");
		assertEquals(ExceptionFactory.unsupportedAppServer().getMessage(),
				assertThrows(PbSystemException.class, () -> RunAsExecutor.runAs(() -> {}, "AUTOMAT", false)).getMessage());
	}
}
