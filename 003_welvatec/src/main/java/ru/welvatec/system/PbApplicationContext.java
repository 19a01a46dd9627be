/*
 * The one API through which the rest of the platform asks who is logged in, logs in and out,
 * checks roles, licence and modules, reads the organization, counts clients, applications and
 * sessions, manages sessions, reads the authentication setup and runs work as the system user.
 * ApplicationContextImpl implements it.
 */
package ru.welvatec.system;

import jakarta.servlet.http.HttpSession;

import java.time.LocalDate;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadFactory;
import java.util.function.BiConsumer;
import java.util.function.Function;

import ru.welvatec.PbModule;

/**
 * The methods come in parallel sets asking the same questions about the current user, about a user
 * given by code, about the real user and about the user of a given HttpSession; the current-user
 * and real-user sets are separate methods, so a caller picks which identity it asks about.
 */
public interface PbApplicationContext
{
	void login(String userName, String password);

	void logout();

	String obtainCurrentUserCode();

	Long obtainCurrentUserId();

	String obtainCurrentUserName();

	Set<String> obtainCurrentUserRoles();

	boolean isCurrentUserInRoles(Collection<String> rolesToCheck);

	/**
	 * Varargs form of the Collection overload, for a fixed list of roles written at the call site.
	 */
	boolean isCurrentUserInRoles(String... rolesToCheck);

	boolean isCurrentUserAdmin();

	boolean isCurrentUserSystem();

	boolean isCurrentUserAnonymous();

	boolean canCurrentUserSeeHistoryButtons();

	boolean isMFO();

	boolean isBank();

	String obtainOrganizationINN();

	String obtainOrganizationName();

	String obtainOrganizationBIC();

	String obtainOrganizationOGRN();

	Long obtainUserId(String code);

	String obtainUserName(String code);

	Set<String> obtainUserRoles(String code);

	/**
	 * Takes the user's code, as the other by-code methods do, not the numeric id that obtainUserId
	 * returns for it.
	 */
	boolean isUserInRoles(String code, Collection<String> rolesToCheck);

	boolean isUserInRoles(String code, String... rolesToCheck);

	boolean isAdmin(String code);

	boolean isSystem(String code);

	boolean isAnonymous(String code);

	boolean canUserSeeHistoryButtons(String code);

	boolean isModulePurchased(PbModule module);

	boolean isOneOfModulesPurchased(Collection<PbModule> modules);

	boolean checkModuleVersion(PbModule pbModule, String version);

	/**
	 * Takes the raw bytes of a licence file, not a parsed licence.
	 */
	void updateLicense(byte[] licenseFileContents);

	void checkLicense();

	LocalDate obtainLicenseExpirationDate();

	void destroyAllSessions();

	void destroySession(String sessionId);

	Long obtainSystemUserId();

	Long obtainRealUserId();

	String obtainRealUserCode();

	String obtainRealUserName();

	boolean isRealUserInRoles(Collection<String> rolesToCheck);

	boolean isRealUserAdmin();

	boolean isRealUserSystem();

	boolean isRealUserAnonymous();

	String obtainRealUserHost();

	String obtainRealUserIp();

	String obtainRealUserAppHost();

	String obtainRealUserAppIp();

	Integer obtainRealUserAppPort();

	void blockApplicationLogin(String reason);

	void unblockApplicationLogin();

	boolean isApplicationLoginBlocked();

	String obtainApplicationLoginBlockReason();

	void clearCache();

	/**
	 * The result is keyed by client id with one Boolean per client.
	 */
	Map<Long, Boolean> checkClients(Collection<Long> clientsIds);

	long countClients();

	/**
	 * Counts over the period from the first date to the second.
	 */
	long countApps(LocalDate from, LocalDate to);

	long countSessions();

	/**
	 * Each active session is given as a PbSession.
	 */
	Collection<PbSession> obtainActiveSessions();

	long getMaxAllowedSession();

	/**
	 * The authentication and authorization questions are separate, since the settings list a
	 * source for checking passwords apart from one for giving roles.
	 */
	boolean isLdapConfiguredForAuthentication();

	boolean isJdbcConfiguredForAuthentication();

	boolean isDWebConfiguredForAuthentication();

	boolean isLdapConfiguredForAuthorization();

	boolean isJdbcConfiguredForAuthorization();

	<T> List<T> obtainAllLdapUsers(Function<String, T> newUser, BiConsumer<T, String> setFullName, BiConsumer<T, String> setNameAndPatronymic);

	Set<String> obtainLdapRoles(String userCode);

	Long obtainUserId(HttpSession session);

	String obtainUserCode(HttpSession session);

	String obtainUserHost(HttpSession session);

	String obtainUserIp(HttpSession session);

	String obtainUserAppHost(HttpSession session);

	String obtainUserAppIp(HttpSession session);

	Integer obtainUserAppPort(HttpSession session);

	void tryAutoLogin();

	/**
	 * Takes another ThreadFactory to build on; the returned factory is how work is run as the
	 * system user on other threads.
	 */
	ThreadFactory systemUserThreadFactory(ThreadFactory delegate);

	/**
	 * GlobalAnnouncement compares by text, so a set of them holds each text once.
	 */
	Set<GlobalAnnouncement> obtainGlobalAnnouncements();

	void addGlobalAnnouncement(GlobalAnnouncement announcement);

	/**
	 * An announcement built anew with the same text equals the one added, so a caller needs only
	 * the text to name the one to remove.
	 */
	void removeGlobalAnnouncement(GlobalAnnouncement announcement);
}
