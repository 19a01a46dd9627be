/*
 * Implements PbApplicationContext mostly by passing calls to injected services. Session and
 * current or real user queries go to SessionCleanupBean, lookups by user code go to UserService,
 * licensing to LicenseService, counts to DocumentStatistics, and authentication setup to
 * AuthConfigService and LdapService. Its own state is an application-wide login block, guarded by
 * the ApplicationLoginBlock class lock, and an insertion-ordered synchronized set of
 * announcements. Module checks, version comparison and organization lookup are computed here from
 * license and dictionary data.
 */
package ru.welvatec.system.internal;

import jakarta.enterprise.context.ApplicationScoped;
import jakarta.inject.Inject;
import jakarta.servlet.http.HttpSession;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ThreadFactory;
import java.util.function.BiConsumer;
import java.util.function.Function;

import ru.welvatec.PbModule;
import ru.welvatec.system.GlobalAnnouncement;
import ru.welvatec.system.PbApplicationContext;
import ru.welvatec.system.PbSession;

/**
 * Обобщенные методы для работы с приложением
 */
@ApplicationScoped
public class ApplicationContextImpl implements PbApplicationContext
{
	@Inject
	private DictionaryService dictionaryService;
	@Inject
	private LicenseService licenseService;
	@Inject
	private UserService userService;
	@Inject
	private SessionCleanupBean sessionManager;
	@Inject
	private DocumentStatistics statisticsService;
	@Inject
	private AuthConfigService authConfigService;
	@Inject
	private LdapService ldapService;
	@Inject
	private DWebAuthenticator dWebAuthenticator;

	/**
	 * null means logins are allowed; it is set and cleared under the ApplicationLoginBlock class
	 * lock.
	 */
	private ApplicationLoginBlock loginBlock;
	/**
	 * LinkedHashSet keeps insertion order, and an announcement equal to one already present is not
	 * added again.
	 */
	private final Set<GlobalAnnouncement> globalAnnouncements = Collections.synchronizedSet(new LinkedHashSet<>());

	@Override
	public void login(String userName, String password)
	{
		// While a block is set, login fails with the block reason before any credentials are
		// checked; the block is read once under its lock.
		ApplicationLoginBlock block;
		synchronized (ApplicationLoginBlock.class)
		{
			block = loginBlock;
		}
		if (block != null)
			throw ExceptionFactory.loginBlocked(block.getReason());
		sessionManager.login(userName, password);
	}

	@Override
	public void logout()
	{
		sessionManager.logout();
	}

	@Override
	public String obtainCurrentUserCode()
	{
		return sessionManager.currentUserCode();
	}

	@Override
	public Long obtainCurrentUserId()
	{
		return sessionManager.currentUserId();
	}

	@Override
	public String obtainCurrentUserName()
	{
		return sessionManager.currentUserName();
	}

	@Override
	public Set<String> obtainCurrentUserRoles()
	{
		return sessionManager.currentUserRoles();
	}

	@Override
	public boolean isCurrentUserInRoles(Collection<String> rolesToCheck)
	{
		return sessionManager.isCurrentUserInRoles(rolesToCheck);
	}

	@Override
	public boolean isCurrentUserInRoles(String... rolesToCheck)
	{
		// The varargs are passed on as a stream, to the stream overload of the session manager.
		return sessionManager.isCurrentUserInRoles(Arrays.stream(rolesToCheck));

	}

	@Override
	public boolean isCurrentUserAdmin()
	{
		return sessionManager.isCurrentUserAdmin();
	}

	@Override
	public boolean isCurrentUserSystem()
	{
		return sessionManager.isCurrentUserSystem();
	}

	@Override
	public boolean isCurrentUserAnonymous()
	{
		return sessionManager.isCurrentUserAnonymous();
	}

	@Override
	public boolean canCurrentUserSeeHistoryButtons()
	{
		return sessionManager.canCurrentUserSeeHistoryButtons();
	}

	@Override
	public boolean isMFO()
	{
		// isMFO and isBank read the same MFO dictionary entry with opposite results, so exactly
		// one of them is true.
		return isMfoLicensed();
	}

	@Override
	public boolean isBank()
	{
		return isBankLicensed();
	}

	@Override
	public String obtainOrganizationINN()
	{
		// The organization getters all read the primary organization and return null when none is
		// marked primary.
		return findOrganization().map(Organization::getInn).orElse(null);
	}

	@Override
	public String obtainOrganizationName()
	{
		return findOrganization().map(Organization::getName).orElse(null);
	}

	@Override
	public String obtainOrganizationBIC()
	{
		return findOrganization().map(Organization::getBic).orElse(null);
	}

	@Override
	public String obtainOrganizationOGRN()
	{
		return findOrganization().map(Organization::getOgrn).orElse(null);
	}

	@Override
	public Long obtainUserId(String code)
	{
		return userService.userId(code);
	}

	@Override
	public String obtainUserName(String code)
	{
		return userService.userName(code);
	}

	@Override
	public Set<String> obtainUserRoles(String code)
	{
		return userService.userRoles(code);
	}

	@Override
	public boolean isUserInRoles(String code, Collection<String> rolesToCheck)
	{
		return userService.isUserInRoles(code, rolesToCheck);
	}

	@Override
	public boolean isUserInRoles(String code, String... rolesToCheck)
	{
		return userService.isUserInRoles(code, Arrays.stream(rolesToCheck));
	}

	@Override
	public boolean isAdmin(String code)
	{
		return userService.isAdmin(code);
	}

	@Override
	public boolean isSystem(String code)
	{
		return userService.isSystem(code);
	}

	@Override
	public boolean isAnonymous(String code)
	{
		return userService.isAnonymous(code);
	}

	@Override
	public boolean canUserSeeHistoryButtons(String code)
	{
		return userService.canSeeHistoryButtons(code);
	}

	@Override
	public boolean isModulePurchased(PbModule module)
	{
		return isAnyModulePurchased(Collections.singleton(module));
	}

	@Override
	public boolean isOneOfModulesPurchased(Collection<PbModule> modules)
	{
		return isAnyModulePurchased(modules);
	}
	@Override
	public boolean checkModuleVersion(PbModule pbModule, String version)
	{
		// true only when the module is licensed and the given version is at least the module's
		// own. Example: "2.10" against "2.9" compares 2=2, then 10>9, giving a positive result and
		// true.
		if (isAnyModulePurchased(Collections.singleton(pbModule)))
			return compareVersions(version, pbModule.getVersion()) >= 0;
		else
			return false;
	}

	@Override
	public void updateLicense(byte[] licenseFileContents)
	{
		licenseService.updateLicense(licenseFileContents);
	}

	@Override
	public void checkLicense()
	{
		licenseService.checkLicense();
	}

	@Override
	public LocalDate obtainLicenseExpirationDate()
	{
		return licenseService.expirationDate();
	}

	@Override
	public void destroyAllSessions()
	{
		sessionManager.destroyAllSessions();
	}

	@Override
	public void destroySession(String sessionId)
	{
		sessionManager.destroySession(sessionId);
	}

	@Override
	public Long obtainSystemUserId()
	{
		return userService.systemUserId();
	}

	@Override
	public Long obtainRealUserId()
	{
		return sessionManager.realUserId();
	}

	@Override
	public String obtainRealUserCode()
	{
		return sessionManager.realUserCode();
	}

	@Override
	public String obtainRealUserName()
	{
		return sessionManager.realUserName();
	}

	@Override
	public boolean isRealUserInRoles(Collection<String> rolesToCheck)
	{
		return sessionManager.isRealUserInRoles(rolesToCheck);
	}

	@Override
	public boolean isRealUserAdmin()
	{
		return sessionManager.isRealUserAdmin();
	}

	@Override
	public boolean isRealUserSystem()
	{
		return sessionManager.isRealUserSystem();
	}

	@Override
	public boolean isRealUserAnonymous()
	{
		return sessionManager.isRealUserAnonymous();
	}

	@Override
	public String obtainRealUserHost()
	{
		return sessionManager.realUserHost();
	}

	@Override
	public String obtainRealUserIp()
	{
		return sessionManager.realUserIp();
	}

	@Override
	public String obtainRealUserAppHost()
	{
		return sessionManager.realUserAppHost();
	}

	@Override
	public String obtainRealUserAppIp()
	{
		return sessionManager.realUserAppIp();
	}

	@Override
	public Integer obtainRealUserAppPort()
	{
		return sessionManager.realUserAppPort();
	}

	@Override
	public void blockApplicationLogin(String reason)
	{
		synchronized (ApplicationLoginBlock.class)
		{
			// A new block replaces any earlier reason.
			loginBlock = new ApplicationLoginBlock(reason);
		}
	}

	@Override
	public void unblockApplicationLogin()
	{
		synchronized (ApplicationLoginBlock.class)
		{
			loginBlock = null;
		}
	}

	@Override
	public boolean isApplicationLoginBlocked()
	{
		synchronized (ApplicationLoginBlock.class)
		{
			return loginBlock != null;
		}
	}

	@Override
	public String obtainApplicationLoginBlockReason()
	{
		synchronized (ApplicationLoginBlock.class)
		{
			return loginBlock == null ? null : loginBlock.getReason();
		}
	}

	@Override
	public void clearCache()
	{
		userService.clearCache();
		// Also rereads the token settings.
		dWebAuthenticator.reload();
	}

	@Override
	public Map<Long, Boolean> checkClients(Collection<Long> clientsIds)
	{
		return licenseService.checkClients(clientsIds);
	}

	@Override
	public long countClients()
	{
		// Clients are counted as registered legal entities.
		return statisticsService.countLegalEntities();
	}

	@Override
	public long countApps(LocalDate from, LocalDate to)
	{
		return statisticsService.countPreLoanApplications(from, to);
	}

	@Override
	public long countSessions()
	{
		return sessionManager.sessionCount();
	}

	@Override
	public Collection<PbSession> obtainActiveSessions()
	{
		return sessionManager.activeSessions();
	}

	@Override
	public long getMaxAllowedSession()
	{
		return licenseService.maxAllowedSessions();
	}

	@Override
	public boolean isLdapConfiguredForAuthentication()
	{
		return authConfigService.isLdapForAuthentication();
	}

	@Override
	public boolean isJdbcConfiguredForAuthentication()
	{
		return authConfigService.isJdbcForAuthentication();
	}

	@Override
	public boolean isDWebConfiguredForAuthentication()
	{
		// Reflects the enabled flag as of the last load or reload.
		return dWebAuthenticator.isEnabled();
	}

	@Override
	public boolean isLdapConfiguredForAuthorization()
	{
		return authConfigService.isLdapForAuthorization();
	}

	@Override
	public boolean isJdbcConfiguredForAuthorization()
	{
		return authConfigService.isJdbcForAuthorization();
	}

	@Override
	public <T> List<T> obtainAllLdapUsers(Function<String, T> newUser, BiConsumer<T, String> setFullName, BiConsumer<T, String> setNameAndPatronymic)
	{
		return ldapService.findAllUsers(newUser, setFullName, setNameAndPatronymic);
	}

	@Override
	public Set<String> obtainLdapRoles(String userCode)
	{
		return ldapService.findRoles(userCode);
	}

	@Override
	public Long obtainUserId(HttpSession session)
	{
		return sessionManager.userIdBySession(session);
	}

	@Override
	public String obtainUserCode(HttpSession session)
	{
		return sessionManager.userCodeBySession(session);
	}

	@Override
	public String obtainUserHost(HttpSession session)
	{
		return sessionManager.userHostBySession(session);
	}

	@Override
	public String obtainUserIp(HttpSession session)
	{
		return sessionManager.userIpBySession(session);
	}

	@Override
	public String obtainUserAppHost(HttpSession session)
	{
		return sessionManager.userAppHostBySession(session);
	}

	@Override
	public String obtainUserAppIp(HttpSession session)
	{
		return sessionManager.userAppIpBySession(session);
	}

	@Override
	public Integer obtainUserAppPort(HttpSession session)
	{
		return sessionManager.userAppPortBySession(session);
	}

	@Override
	public void tryAutoLogin()
	{
		sessionManager.autoLogin();
	}

	@Override
	public ThreadFactory systemUserThreadFactory(ThreadFactory delegate)
	{
		return new RunAsThreadFactory(delegate);
	}

	/**
	 * Reads every active organization record on each call; if several are primary, findAny may
	 * return any of them.
	 */
	private Optional<Organization> findOrganization()
	{
		return dictionaryService.findAll(Organization.class)
				.stream().filter(Organization::isPrimary).findAny();
	}

	public boolean isMfoLicensed()
	{
		return dictionaryService.findByKey(DictionaryKeys.MFO).isEnabled();
	}

	public boolean isBankLicensed()
	{
		return !dictionaryService.findByKey(DictionaryKeys.MFO).isEnabled();
	}

	/**
	 * A null or empty collection counts as purchased, because nothing is required. No license, or
	 * any exception while reading it, gives false. Otherwise a single listed module found in the
	 * license is enough.
	 */
	private boolean isAnyModulePurchased(Collection<PbModule> modules)
	{
		if (modules != null && !modules.isEmpty())
		{
			try
			{
				LicenseInfo licenseInfo = licenseService.currentLicense().orElse(null);
				return licenseInfo != null && modules.stream().anyMatch(licenseInfo.modules()::contains);
			}
			catch (Exception e)
			{
				return false;
			}
		}
		else return true;
	}

	/**
	 * Compares numerically part by part, so "1.10" is greater than "1.9", and missing parts count
	 * as 0, so "1.2" equals "1.2.0". A part that is not a number throws NumberFormatException.
	 */
	private int compareVersions(String v1, String v2)
	{
		String[] splitV1 = v1.split("\\.");
		String[] splitV2 = v2.split("\\.");
		return compareVersionParts(splitV1, splitV2, 0);
	}

	private int compareVersionParts(String[] splitV1, String[] splitV2, int idx)
	{
		// Stops after the longer array; reaching this point means every part compared equal.
		if (idx >= Math.max(splitV1.length, splitV2.length))
			return 0;
		Optional<String> v1 = splitV1.length > idx ? Optional.of(splitV1[idx]) : Optional.empty();
		Optional<String> v2 = splitV2.length > idx ? Optional.of(splitV2[idx]) : Optional.empty();
		int compareRes = Integer.compare(v1.map(Integer::parseInt).orElse(0), v2.map(Integer::parseInt).orElse(0));
		return compareRes == 0 ? compareVersionParts(splitV1, splitV2, idx + 1) : compareRes;
	}

	@Override
	public Set<GlobalAnnouncement> obtainGlobalAnnouncements()
	{
		// A live read-only view: later adds and removes show through it.
		return Collections.unmodifiableSet(globalAnnouncements);
	}

	@Override
	public void addGlobalAnnouncement(GlobalAnnouncement announcement)
	{
		globalAnnouncements.add(announcement);
	}

	@Override
	public void removeGlobalAnnouncement(GlobalAnnouncement announcement)
	{
		globalAnnouncements.remove(announcement);
	}
}
