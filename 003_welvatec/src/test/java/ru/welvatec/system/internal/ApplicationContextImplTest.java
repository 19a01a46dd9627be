/*
 * The jobs of PbApplicationContext through ApplicationContextImpl wired as the app wires it.
 */
package ru.welvatec.system.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import jakarta.servlet.http.HttpSession;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import ru.welvatec.PbModule;
import ru.welvatec.system.GlobalAnnouncement;
import ru.welvatec.system.PbSession;
import ru.welvatec.system.PbSystemException;

class ApplicationContextImplTest
{
	/**
	 * JUnit creates a new instance per test method by default, so each test gets its own platform
	 * and context. The static TestPlatform.EM is shared across tests, which is why the renaming
	 * test restores the name.
	 */
	private final TestPlatform platform = new TestPlatform();
	private final ApplicationContextImpl context = platform.context;

	@Test
	void loginLogoutAndLoginBlock()
	{
		context.login("admin", "admin123");
		assertEquals("admin", context.obtainCurrentUserCode());
		assertEquals(1, context.countSessions());
		// The count drops to 0 because ending the session also removes its registry entry.
		context.logout();
		assertNull(context.obtainCurrentUserCode());
		// With no user the code is null, which isAnonymous treats as anonymous.
		assertTrue(context.isCurrentUserAnonymous());
		assertEquals(0, context.countSessions());

		context.blockApplicationLogin("Обновление");
		assertTrue(context.isApplicationLoginBlocked());
		assertEquals("Обновление", context.obtainApplicationLoginBlockReason());
		// While login is blocked even correct credentials fail, with a message built from the
		// block reason.
		PbSystemException blocked = assertThrows(PbSystemException.class, () -> context.login("admin", "admin123"));
		assertEquals(ExceptionFactory.loginBlocked("Обновление").getMessage(), blocked.getMessage());
		assertNull(context.obtainCurrentUserCode());
		context.unblockApplicationLogin();
		assertFalse(context.isApplicationLoginBlocked());
		context.login("admin", "admin123");
		assertEquals("admin", context.obtainCurrentUserCode());
	}

	@Test
	void wrongEmptyOrMissingPasswordIsRefused()
	{
		assertEquals(ExceptionFactory.loginFailed().getMessage(), assertThrows(PbSystemException.class, () -> context.login("admin", "wrong")).getMessage());
		// An empty password is refused before any credential check, with a different message from
		// a wrong password.
		assertEquals(ExceptionFactory.emptyCredentials().getMessage(), assertThrows(PbSystemException.class, () -> context.login("admin", "")).getMessage());
		// an LDAP user's password is not another user's
		assertThrows(PbSystemException.class, () -> context.login("ivanov", "petrova123"));
		// An unknown code fails like a wrong password, and no failed attempt leaves a session
		// behind.
		assertThrows(PbSystemException.class, () -> context.login("nobody", "x"));
		assertTrue(context.isCurrentUserAnonymous());
		assertEquals(0, context.countSessions());
	}

	@Test
	void ldapUserLogsInAndDirectoryAnswersUsersAndRoles()
	{
		context.login("ivanov", "ivanov123");
		assertEquals("ivanov", context.obtainCurrentUserCode());
		// These ids, names and roles are the test fixture's data.
		assertEquals(4L, context.obtainCurrentUserId());
		assertEquals(Set.of("OPERATOR"), context.obtainCurrentUserRoles());
		assertEquals(Set.of("OPERATOR", "AUDITOR"), context.obtainLdapRoles("petrova"));
		assertEquals(Collections.emptySet(), context.obtainLdapRoles("nobody"));
		// The three lambdas build each user: the first from the code, the other two appending the
		// two names. Sorting makes the comparison independent of the order the directory returns.
		List<String> users = context.obtainAllLdapUsers(code -> new StringBuilder(code), (u, name) -> u.append(", ").append(name), (u, name) -> u.append(", ").append(name))
				.stream().map(String::valueOf).sorted().collect(Collectors.toList());
		assertEquals(List.of("ivanov, Иванов Иван Иванович, Иван Иванович", "petrova, Петрова Мария Сергеевна, Мария Сергеевна"), users);
	}

	@Test
	void currentAndRealUserInfo()
	{
		context.login("admin", "admin123");
		// With no run-as principal in effect, the current user and the real user are the same
		// logged-in admin.
		assertEquals(3L, context.obtainCurrentUserId());
		assertEquals("Администратор", context.obtainCurrentUserName());
		assertEquals(Set.of("ADMIN"), context.obtainCurrentUserRoles());
		assertTrue(context.isCurrentUserAdmin());
		assertFalse(context.isCurrentUserSystem());
		assertTrue(context.canCurrentUserSeeHistoryButtons());
		// True when any listed role is held: ADMIN alone is enough, OPERATOR alone is not.
		assertTrue(context.isCurrentUserInRoles("OPERATOR", "ADMIN"));
		assertFalse(context.isCurrentUserInRoles(List.of("OPERATOR")));
		assertEquals("admin", context.obtainRealUserCode());
		assertEquals(3L, context.obtainRealUserId());
		assertTrue(context.isRealUserAdmin());
		assertTrue(context.isRealUserInRoles(List.of("ADMIN")));
		// Host, address and port come from the request the test platform simulates, recorded when
		// the session opened.
		assertEquals("client.local", context.obtainRealUserHost());
		assertEquals("10.1.1.1", context.obtainRealUserIp());
		assertEquals("app.local", context.obtainRealUserAppHost());
		assertEquals("10.2.2.2", context.obtainRealUserAppIp());
		assertEquals(8083, context.obtainRealUserAppPort());
		HttpSession session = platform.session;
		assertEquals(3L, context.obtainUserId(session));
		assertEquals("admin", context.obtainUserCode(session));
		assertEquals("10.1.1.1", context.obtainUserIp(session));
		assertEquals(8083, context.obtainUserAppPort(session));
		// A fresh HTTP session carries no PbSession, so the lookup gives null.
		assertNull(context.obtainUserCode(platform.newSession()));
	}

	@Test
	void userLookupsAndClearCacheRereadsUsersAndTokenSettings()
	{
		// These lookups need no login; they read users by code.
		assertEquals(4L, context.obtainUserId("ivanov"));
		assertEquals(Set.of("OPERATOR"), context.obtainUserRoles("ivanov"));
		assertTrue(context.isUserInRoles("ivanov", "ADMIN", "OPERATOR"));
		assertFalse(context.isUserInRoles("ivanov", List.of("ADMIN")));
		assertTrue(context.isSystem("AUTOMAT"));
		assertFalse(context.isAdmin("AUTOMAT"));
		assertEquals(1L, context.obtainSystemUserId());
		assertTrue(context.isAnonymous(null));
		assertNull(context.obtainUserId("nobody"));
		assertFalse(context.canUserSeeHistoryButtons("ivanov"));
		assertTrue(context.isDWebConfiguredForAuthentication());

		rename("ivanov", "Иванов Иван");
		// The system property overrides the settings file, yet the token check stays true until
		// clearCache rereads the setting.
		System.setProperty(DWebSetting.ENABLED.getPropertyName(), "false");
		try
		{
			// The direct update is not seen yet, because the cached user still has the old name.
			assertEquals("Иванов И. И.", context.obtainUserName("ivanov"));
			assertTrue(context.isDWebConfiguredForAuthentication());
			context.clearCache();
			assertEquals("Иванов Иван", context.obtainUserName("ivanov"));
			assertFalse(context.isDWebConfiguredForAuthentication());
		}
		finally
		{
			// Restored in finally because the property is JVM-wide and the database is shared with
			// the other tests.
			System.clearProperty(DWebSetting.ENABLED.getPropertyName());
			rename("ivanov", "Иванов И. И.");
		}
	}

	private static void rename(String code, String name)
	{
		// Writes straight to the database, bypassing UserService and its cache.
		TestPlatform.EM.getTransaction().begin();
		TestPlatform.EM.createNativeQuery("update pb_user set name = ?1 where code = ?2").setParameter(1, name).setParameter(2, code).executeUpdate();
		TestPlatform.EM.getTransaction().commit();
	}

	@Test
	void licenceJobsAreRefused()
	{
		// Every licence operation is refused in this setup, so module checks report nothing
		// purchased and the session limit is 0.
		assertEquals(ExceptionFactory.licenseRefused().getMessage(),
				assertThrows(PbSystemException.class, () -> context.updateLicense("MODULES=AML,DWEB;EXPIRES=2099-01-01".getBytes())).getMessage());
		assertThrows(PbSystemException.class, context::checkLicense);
		assertNull(context.obtainLicenseExpirationDate());
		assertFalse(context.isModulePurchased(PbModule.AML));
		assertFalse(context.isOneOfModulesPurchased(List.of(PbModule.AML, PbModule.DWEB)));
		assertFalse(context.checkModuleVersion(PbModule.AML, "9.9"));
		assertEquals(0, context.getMaxAllowedSession());
		assertThrows(PbSystemException.class, () -> context.checkClients(List.of(101L)));
		// nothing is required of an empty list
		assertTrue(context.isOneOfModulesPurchased(List.of()));
	}

	@Test
	void organizationAndBankMode()
	{
		// The expected values are the fixture's organization data.
		assertEquals("7701234567", context.obtainOrganizationINN());
		assertEquals("ООО Ромашка", context.obtainOrganizationName());
		assertEquals("044525225", context.obtainOrganizationBIC());
		assertEquals("1027700132195", context.obtainOrganizationOGRN());
		assertTrue(context.isBank());
		assertFalse(context.isMFO());
	}

	@Test
	void countsClientsApplicationsAndAmlPayments()
	{
		// active legal entities: not CREATED, not DELETED
		assertEquals(2, context.countClients());
		// sent applications with both ends of the range included
		assertEquals(2, context.countApps(LocalDate.of(2026, 3, 1), LocalDate.of(2026, 3, 31)));
		// 102 has no AML status, 103's payment is deleted
		assertEquals(Set.of(101L), platform.statistics.findClientsWithAmlStatus(Set.of(101L, 102L, 103L)));
	}

	@Test
	void sessionsListDestroyOneAndAllAndDestroyCleanup()
	{
		// Admin logs in on platform.session, then ivanov and admin again, each on a fresh session
		// from newSession. That gives three PbSessions, two of them admin's.
		context.login("admin", "admin123");
		HttpSession adminSession = platform.session;
		platform.newSession();
		context.login("ivanov", "ivanov123");
		HttpSession ivanovSession = platform.session;
		platform.newSession();
		context.login("admin", "admin123");
		assertEquals(3, context.countSessions());
		String adminId = PbSession.getCurrentInstance(adminSession).getId();
		assertEquals(List.of("admin", "admin", "ivanov"), codes(context.obtainActiveSessions()));

		context.destroySession(adminId);
		// Destroying by id invalidates that HTTP session, so its PbSession is gone from it too.
		assertNull(PbSession.getCurrentInstance(adminSession));
		assertEquals(List.of("admin", "ivanov"), codes(context.obtainActiveSessions()));
		// the container destroys a session (timeout): the listener's cleanup drops it
		ivanovSession.invalidate();
		assertEquals(List.of("admin"), codes(context.obtainActiveSessions()));
		context.destroyAllSessions();
		assertEquals(0, context.countSessions());
		// destroyAllSessions also ends the session of the current request, so no user is left.
		assertNull(context.obtainCurrentUserCode());
	}

	private static List<String> codes(java.util.Collection<PbSession> sessions)
	{
		List<String> codes = new ArrayList<>();
		sessions.forEach(s -> codes.add(s.getUserCode()));
		// Sorted because the registry's ConcurrentHashMap has no iteration order. Duplicates are
		// kept, so the two admin sessions count twice.
		Collections.sort(codes);
		return codes;
	}

	@Test
	void authenticationConfiguration()
	{
		// The fixture authenticates against both JDBC and LDAP but authorizes from JDBC only.
		assertTrue(context.isJdbcConfiguredForAuthentication());
		assertTrue(context.isLdapConfiguredForAuthentication());
		assertTrue(context.isJdbcConfiguredForAuthorization());
		assertFalse(context.isLdapConfiguredForAuthorization());
		assertTrue(context.isDWebConfiguredForAuthentication());
	}

	@Test
	void globalAnnouncements()
	{
		// The set is a live unmodifiable view. Taken before the adds, it still shows them, in
		// insertion order and without the duplicate.
		Set<GlobalAnnouncement> view = context.obtainGlobalAnnouncements();
		context.addGlobalAnnouncement(new GlobalAnnouncement("Работы в 18:00"));
		context.addGlobalAnnouncement(new GlobalAnnouncement("Новая версия"));
		context.addGlobalAnnouncement(new GlobalAnnouncement("Работы в 18:00"));
		assertEquals(List.of("Работы в 18:00", "Новая версия"), view.stream().map(GlobalAnnouncement::getText).collect(Collectors.toList()));
		context.removeGlobalAnnouncement(new GlobalAnnouncement("Работы в 18:00"));
		// Announcements compare by text, so a new instance with the same text removes the one
		// added earlier.
		assertEquals(Set.of(new GlobalAnnouncement("Новая версия")), view);
		assertThrows(UnsupportedOperationException.class, () -> view.clear());
	}

	@Test
	void autoLoginOpensSessionForCallerTheContainerKnows()
	{
		// Without a container caller there is nothing to open, so the user stays anonymous.
		context.tryAutoLogin();
		assertTrue(context.isCurrentUserAnonymous());
		platform.containerCaller(new SystemPrincipal("ivanov", null));
		context.tryAutoLogin();
		assertEquals("ivanov", context.obtainCurrentUserCode());
		assertEquals(Set.of("OPERATOR"), context.obtainCurrentUserRoles());
		// A second call finds the PbSession already in the HTTP session and opens no other, so the
		// count stays 1.
		context.tryAutoLogin();
		assertEquals(1, context.countSessions());
	}
}
