/*
 * Test wiring: the platform's beans joined by hand as CDI joins them in the app, over JPA on H2
 * (shipped schema and reference rows plus the rows below), with Mockito only for the host objects
 * (SecurityContext, request, HTTP session, FacesContext), and an in-memory LDAP directory on a
 * free port. The SecurityContext mock authenticates through the real PbIdentityStore, as the
 * app's mechanism does on the host.
 */
package ru.welvatec.system.internal;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldif.LDIFException;

import jakarta.faces.context.ExternalContext;
import jakarta.faces.context.FacesContext;
import jakarta.persistence.EntityManager;
import jakarta.persistence.EntityManagerFactory;
import jakarta.persistence.Persistence;
import jakarta.security.enterprise.AuthenticationStatus;
import jakarta.security.enterprise.SecurityContext;
import jakarta.security.enterprise.authentication.mechanism.http.AuthenticationParameters;
import jakarta.security.enterprise.identitystore.CredentialValidationResult;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.security.Principal;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import ru.welvatec.data.DictionaryController;
import ru.welvatec.data.DictionaryRecordController;
import ru.welvatec.data.DocumentController;
import ru.welvatec.data.DocumentFieldMetadataController;
import ru.welvatec.data.DocumentTypeController;

class TestPlatform
{
	/**
	 * Both fields are static, so one H2 database and one directory serve every TestPlatform in the
	 * JVM. The rows inserted below are therefore shared by all tests, and tests that change them
	 * affect each other.
	 */
	static final EntityManager EM;
	static final InMemoryDirectoryServer LDAP;

	static
	{
		try
		{
			InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=welvatec,dc=ru");
			// Port 0 lets the operating system pick a free port on the loopback address. The port
			// actually chosen is read only after startListening.
			config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), 0, null));
			// A null schema turns off schema checking, so entries are not validated against
			// object-class rules.
			config.setSchema(null);
			LDAP = new InMemoryDirectoryServer(config);
			LDAP.add("dn: dc=welvatec,dc=ru", "objectClass: domain", "dc: welvatec");
			LDAP.add("dn: cn=welvatec,dc=welvatec,dc=ru", "objectClass: person", "cn: welvatec", "userPassword: welvatec");
			LDAP.add("dn: ou=users,dc=welvatec,dc=ru", "objectClass: organizationalUnit", "ou: users");
			LDAP.add("dn: ou=groups,dc=welvatec,dc=ru", "objectClass: organizationalUnit", "ou: groups");
			LDAP.add("dn: uid=ivanov,ou=users,dc=welvatec,dc=ru", "objectClass: person", "uid: ivanov", "cn: Иванов Иван Иванович", "givenName: Иван Иванович", "userPassword: ivanov123");
			LDAP.add("dn: uid=petrova,ou=users,dc=welvatec,dc=ru", "objectClass: person", "uid: petrova", "cn: Петрова Мария Сергеевна", "givenName: Мария Сергеевна", "userPassword: petrova123");
			// OPERATOR holds both directory users, while AUDITOR holds only the second one.
			LDAP.add("dn: cn=OPERATOR,ou=groups,dc=welvatec,dc=ru", "objectClass: groupOfNames", "cn: OPERATOR", "member: uid=ivanov,ou=users,dc=welvatec,dc=ru", "member: uid=petrova,ou=users,dc=welvatec,dc=ru");
			LDAP.add("dn: cn=AUDITOR,ou=groups,dc=welvatec,dc=ru", "objectClass: groupOfNames", "cn: AUDITOR", "member: uid=petrova,ou=users,dc=welvatec,dc=ru");
			LDAP.startListening();
			// The URL is published after listening starts, because only then is the chosen port
			// known.
			System.setProperty("ldap.url", "ldap://127.0.0.1:" + LDAP.getListenPort());
		}
		catch (LDAPException | LDIFException e)
		{
			throw new IllegalStateException(e);
		}
		// The persistence unit is read from test-persistence.xml rather than from the default
		// persistence.xml.
		EntityManagerFactory emf = Persistence.createEntityManagerFactory("welvatec-test",
				Map.of("eclipselink.persistencexml", "META-INF/test-persistence.xml"));
		EM = emf.createEntityManager();
		// All inserts run in one transaction. If any statement fails, the static initializer
		// throws, and the class fails to load for every test that uses it.
		EM.getTransaction().begin();
		// The inserts give no column lists, so their values must follow the column order of the
		// shipped schema. They add user 4 with role OPERATOR, dictionary records, documents of
		// three types, and field values for type 3.
		for (String sql : new String[]{
				"insert into pb_user values (4, 'ivanov', 'Иванов И. И.', 'ivanov@test.local', null, true)",
				"insert into pb_user_role values (4, 'OPERATOR')",
				"insert into dictionary_record values (10, 1, 'OWN', 'ООО Ромашка', true, true), (11, 1, 'OTHER', 'АО Лютик', true, false)",
				"insert into dictionary_record_value values (10, 'INN', '7701234567'), (10, 'BIC', '044525225'), (10, 'OGRN', '1027700132195'), (11, 'INN', '7800000000')",
				"insert into document_type values (2, 'LOAN_APP', 'Заявка', 'PRE_LOAN_APPLICATIONS'), (3, 'PAYMENT', 'Платеж', 'FINANCIAL_TRANSACTIONS')",
				"insert into document_field_metadata values (1, 3, 'CLIENT_ID', 'Клиент'), (2, 3, 'AML_PAYMENT_STATUS', 'AML')",
				"insert into document values (1, 1, 'ACTIVE', '2026-01-10'), (2, 1, 'DELETED', '2026-01-11'), (3, 1, 'CREATED', '2026-01-12'), (4, 1, 'ACTIVE', '2026-02-01'),"
						+ " (5, 2, 'SENT', '2026-03-01'), (6, 2, 'SENT', '2026-03-31'), (7, 2, 'CREATED', '2026-03-16'), (8, 2, 'SENT', '2026-04-01'),"
						+ " (9, 3, 'ACTIVE', '2026-03-01'), (10, 3, 'ACTIVE', '2026-03-02'), (11, 3, 'DELETED', '2026-03-03')",
				"insert into document_field_value values (9, 'CLIENT_ID', '101'), (9, 'AML_PAYMENT_STATUS', 'OK'), (10, 'CLIENT_ID', '102'), (11, 'CLIENT_ID', '103'), (11, 'AML_PAYMENT_STATUS', 'OK')"})
			EM.createNativeQuery(sql).executeUpdate();
		EM.getTransaction().commit();
	}

	/**
	 * Fields are initialized in declaration order, so each wire call receives beans that were
	 * built above it. Moving a field above one of its dependencies would inject null.
	 */
	final SecurityContext securityContext = mock(SecurityContext.class);
	final HttpServletRequest request = mock(HttpServletRequest.class);
	final HttpServletResponse response = mock(HttpServletResponse.class);
	final SettingsService settings = new SettingsService();
	final UserService users = wire(new UserService(), "em", EM);
	final AuthConfigService authConfig = wire(new AuthConfigService(), "settings", settings);
	final LdapService ldap = wire(new LdapService(), "settings", settings);
	final PbIdentityStore identityStore = wire(new PbIdentityStore(), "authConfig", authConfig, "userService", users, "ldapService", ldap);
	final SessionCleanupBean sessions = wire(new SessionCleanupBean(), "securityContext", securityContext, "request", request,
			"userService", users, "identityStore", identityStore);
	final DWebAuthenticator dWeb = wire(new DWebAuthenticator(), "settings", settings, "sessionManager", sessions);
	final DocumentStatistics statistics = wire(new DocumentStatistics(), "documentTypeController", wire(new DocumentTypeController(), "em", EM),
			"fieldMetadataController", wire(new DocumentFieldMetadataController(), "em", EM), "documentController", wire(new DocumentController(), "em", EM));
	final ApplicationContextImpl context = wire(new ApplicationContextImpl(),
			"dictionaryService", wire(new DictionaryService(), "dictionaryController", wire(new DictionaryController(), "em", EM),
					"dictionaryRecordController", wire(new DictionaryRecordController(), "em", EM)),
			"licenseService", wire(new LicenseService(), "statistics", statistics), "userService", users, "sessionManager", sessions,
			"statisticsService", statistics, "authConfigService", authConfig, "ldapService", ldap, "dWebAuthenticator", dWeb);
	/**
	 * The caller the container holds for the current HTTP session.
	 */
	private Principal caller;
	HttpSession session;

	TestPlatform()
	{
		// Runs the authenticator's init by hand, because no container does it here.
		dWeb.init();
		newSession();
		when(request.getMethod()).thenReturn("POST");
		when(request.getRemoteHost()).thenReturn("client.local");
		when(request.getRemoteAddr()).thenReturn("10.1.1.1");
		when(request.getLocalName()).thenReturn("app.local");
		when(request.getLocalAddr()).thenReturn("10.2.2.2");
		when(request.getLocalPort()).thenReturn(8083);
		// thenAnswer reads the session field on every call, so after newSession each of these
		// calls returns the new session.
		when(request.getSession()).thenAnswer(inv -> session);
		when(request.getSession(true)).thenAnswer(inv -> session);
		when(request.getSession(false)).thenAnswer(inv -> session);
		when(request.getUserPrincipal()).thenAnswer(inv -> caller);
		// The credential in the third argument goes to the real identity store. Only a VALID
		// result sets the caller and returns SUCCESS. Any other result returns SEND_FAILURE and
		// leaves the caller as it was.
		when(securityContext.authenticate(any(), any(), any())).thenAnswer(inv -> {
			CredentialValidationResult result = identityStore.validate(((AuthenticationParameters) inv.getArgument(2)).getCredential());
			if (result.getStatus() != CredentialValidationResult.Status.VALID)
				return AuthenticationStatus.SEND_FAILURE;
			caller = result.getCallerPrincipal();
			return AuthenticationStatus.SUCCESS;
		});
		when(securityContext.getPrincipalsByType(SystemPrincipal.class))
				.thenAnswer(inv -> caller instanceof SystemPrincipal ? Collections.singleton(caller) : Collections.emptySet());
		ExternalContext external = mock(ExternalContext.class);
		when(external.getRequest()).thenReturn(request);
		when(external.getResponse()).thenReturn(response);
		FacesContext faces = mock(FacesContext.class);
		when(faces.getExternalContext()).thenReturn(external);
		// Makes the mock the thread's current FacesContext, so code that looks up the current
		// instance gets this request and response.
		Faces.set(faces);
	}

	/**
	 * A fresh HTTP session of this client; invalidating it runs the destroy cleanup, as the
	 * container's PbSessionDestroyListener does, and drops the container's caller.
	 */
	HttpSession newSession()
	{
		HttpSession httpSession = mock(HttpSession.class);
		// Attributes live in a plain map, so getAttribute and setAttribute behave like those of a
		// real session.
		Map<String, Object> attributes = new HashMap<>();
		when(httpSession.getId()).thenReturn(UUID.randomUUID().toString());
		when(httpSession.getAttribute(anyString())).thenAnswer(inv -> attributes.get(inv.<String>getArgument(0)));
		doAnswer(inv -> attributes.put(inv.getArgument(0), inv.getArgument(1))).when(httpSession).setAttribute(anyString(), any());
		// Invalidation runs the session cleanup and then empties the attributes. It drops the
		// caller only if this session is still the current one, so invalidating an older session
		// leaves the current caller in place.
		doAnswer(inv -> {
			sessions.onSessionDestroyed(httpSession);
			attributes.clear();
			if (session == httpSession)
				caller = null;
			return null;
		}).when(httpSession).invalidate();
		session = httpSession;
		// A new session starts without a caller, just as a new container session does.
		caller = null;
		return httpSession;
	}

	/**
	 * Makes the container know a caller for this HTTP session without a login of the platform.
	 */
	void containerCaller(Principal principal)
	{
		caller = principal;
	}

	/**
	 * Sets private fields by name from name–value pairs. getDeclaredField sees only fields
	 * declared on the target's own class, not inherited ones. An unknown name becomes an
	 * IllegalStateException, and an odd-length argument list runs past the end of the array.
	 */
	static <T> T wire(T target, Object... namesAndValues)
	{
		try
		{
			for (int i = 0; i < namesAndValues.length; i += 2)
			{
				Field field = target.getClass().getDeclaredField((String) namesAndValues[i]);
				field.setAccessible(true);
				field.set(target, namesAndValues[i + 1]);
			}
			return target;
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Lets a test make a FacesContext current, as the Faces servlet does for a request.
	 */
	abstract static class Faces extends FacesContext
	{
		static void set(FacesContext context)
		{
			// setCurrentInstance is protected in FacesContext, so a subclass is needed to call it.
			// Faces is abstract and is never instantiated.
			setCurrentInstance(context);
		}
	}
}
