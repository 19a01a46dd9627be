/*
 * The session manager. A login goes through Jakarta Security (SecurityContext.authenticate with
 * the credential); on success it opens a PbSession, stores it in the HTTP session, attaches it to
 * the caller's SystemPrincipal and registers it here by id. The registry answers the sessions
 * count and list and destroys sessions; PbSessionDestroyListener calls onSessionDestroyed, which
 * removes the destroyed session's entry.
 * The real user is the one whose PbSession is in effect: the request's, or the one a run-as
 * principal carries. The current user is the run-as principal ("AUTOMAT", "WebSite") while one is
 * in effect, and the real user otherwise.
 */
package ru.welvatec.system.internal;

import jakarta.enterprise.context.ApplicationScoped;
import jakarta.enterprise.context.ContextNotActiveException;
import jakarta.faces.context.ExternalContext;
import jakarta.faces.context.FacesContext;
import jakarta.inject.Inject;
import jakarta.security.enterprise.AuthenticationStatus;
import jakarta.security.enterprise.SecurityContext;
import jakarta.security.enterprise.authentication.mechanism.http.AuthenticationParameters;
import jakarta.security.enterprise.credential.Credential;
import jakarta.security.enterprise.credential.UsernamePasswordCredential;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.security.Principal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;

import ru.welvatec.system.PbSession;
import ru.welvatec.system.UserData;

@ApplicationScoped
public class SessionCleanupBean
{
	/**
	 * Hosts that reach the application without a token login.
	 */
	public static final ConfigurationKey BYPASS_HOST_PATTERN = () -> "security.dweb.bypass-host-pattern";

	@Inject
	private SecurityContext securityContext;
	@Inject
	private HttpServletRequest request;
	@Inject
	private UserService userService;
	@Inject
	private PbIdentityStore identityStore;

	private final Map<String, PbSession> sessions = new ConcurrentHashMap<>();

	public void login(String userName, String password)
	{
		if (StringUtils.isBlank(userName) || StringUtils.isEmpty(password))
			throw ExceptionFactory.emptyCredentials();
		FacesContext facesContext = FacesContext.getCurrentInstance();
		if (facesContext == null)
			throw ExceptionFactory.noRequest();
		ExternalContext external = facesContext.getExternalContext();
		loginWithCredential(new UsernamePasswordCredential(userName, password),
				(HttpServletRequest) external.getRequest(), (HttpServletResponse) external.getResponse());
	}

	public void loginWithCredential(Credential credential, HttpServletRequest request, HttpServletResponse response)
	{
		AuthenticationStatus status = securityContext.authenticate(request, response,
				AuthenticationParameters.withParams().credential(credential).newAuthentication(true));
		Principal principal = status == AuthenticationStatus.SUCCESS ? request.getUserPrincipal() : null;
		if (principal == null)
			throw ExceptionFactory.loginFailed();
		PbSession pbSession = openSession(principal.getName(), request);
		securityContext.getPrincipalsByType(SystemPrincipal.class).forEach(pbSession::attachToPrincipal);
		if (principal instanceof SystemPrincipal)
			pbSession.attachToPrincipal((SystemPrincipal) principal);
	}

	/**
	 * Opens the PbSession for a caller that the container already knows (for example from the
	 * session of an earlier authentication) while the HTTP session holds none.
	 */
	public void autoLogin()
	{
		HttpServletRequest current = currentRequest();
		if (current != null && requestSession() == null && current.getUserPrincipal() != null)
		{
			PbSession pbSession = openSession(current.getUserPrincipal().getName(), current);
			securityContext.getPrincipalsByType(SystemPrincipal.class).forEach(pbSession::attachToPrincipal);
		}
	}

	private PbSession openSession(String userCode, HttpServletRequest request)
	{
		HttpSession httpSession = request.getSession(true);
		PbSession previous = PbSession.getCurrentInstance(httpSession);
		if (previous != null)
			sessions.remove(previous.getId());
		UserData userData = new UserData(userService.userId(userCode), userService.userName(userCode), identityStore.roles(userCode));
		PbSession pbSession = new PbSession(UUID.randomUUID().toString(), userCode, request.getRemoteHost(), request.getRemoteAddr(),
				request.getLocalName(), request.getLocalAddr(), request.getLocalPort(), userData);
		pbSession.attachToHttpSession(httpSession);
		sessions.put(pbSession.getId(), pbSession);
		return pbSession;
	}

	public void logout()
	{
		HttpServletRequest current = currentRequest();
		if (current == null)
			throw ExceptionFactory.noRequest();
		try
		{
			current.logout();
		}
		catch (ServletException e)
		{
			//the session is invalidated all the same
		}
		HttpSession httpSession = current.getSession(false);
		if (httpSession != null)
			httpSession.invalidate();
	}

	public void onSessionDestroyed(HttpSession httpSession)
	{
		PbSession pbSession = PbSession.getCurrentInstance(httpSession);
		if (pbSession != null)
			sessions.remove(pbSession.getId());
	}

	public long sessionCount()
	{
		return sessions.size();
	}

	public Collection<PbSession> activeSessions()
	{
		return Collections.unmodifiableList(new ArrayList<>(sessions.values()));
	}

	public void destroySession(String sessionId)
	{
		PbSession pbSession = sessions.remove(sessionId);
		if (pbSession != null)
			try
			{
				pbSession.getHttpSession().invalidate();
			}
			catch (IllegalStateException e)
			{
				//already invalidated
			}
	}

	public void destroyAllSessions()
	{
		new ArrayList<>(sessions.keySet()).forEach(this::destroySession);
	}

	// ---- current user

	public String currentUserCode()
	{
		SystemPrincipal runAs = runAsPrincipal();
		return runAs != null ? runAs.getName() : realUserCode();
	}

	public Long currentUserId()
	{
		SystemPrincipal runAs = runAsPrincipal();
		return runAs != null ? userService.userId(runAs.getName()) : realUserId();
	}

	public String currentUserName()
	{
		SystemPrincipal runAs = runAsPrincipal();
		return runAs != null ? userService.userName(runAs.getName()) : realUserName();
	}

	public Set<String> currentUserRoles()
	{
		SystemPrincipal runAs = runAsPrincipal();
		return runAs != null ? userService.userRoles(runAs.getName()) : realUserRoles();
	}

	public boolean isCurrentUserInRoles(Collection<String> rolesToCheck)
	{
		return isCurrentUserInRoles(rolesToCheck.stream());
	}

	public boolean isCurrentUserInRoles(Stream<String> rolesToCheck)
	{
		return rolesToCheck.anyMatch(currentUserRoles()::contains);
	}

	public boolean isCurrentUserAdmin()
	{
		return currentUserRoles().contains(UserService.ADMIN_ROLE);
	}

	public boolean isCurrentUserSystem()
	{
		return currentUserRoles().contains(UserService.SYSTEM_ROLE);
	}

	public boolean isCurrentUserAnonymous()
	{
		return userService.isAnonymous(currentUserCode());
	}

	public boolean canCurrentUserSeeHistoryButtons()
	{
		return userService.canSeeHistoryButtons(currentUserCode());
	}

	// ---- real user

	/**
	 * Without a PbSession in effect (a task of the system thread factory) the real user is the
	 * run-as principal itself.
	 */
	public String realUserCode()
	{
		PbSession pbSession = realSession();
		SystemPrincipal runAs = runAsPrincipal();
		return pbSession != null ? pbSession.getUserCode() : runAs != null ? runAs.getName() : null;
	}

	public Long realUserId()
	{
		PbSession pbSession = realSession();
		return pbSession != null ? pbSession.getUserData().getId() : userService.userId(realUserCode());
	}

	public String realUserName()
	{
		PbSession pbSession = realSession();
		return pbSession != null ? pbSession.getUserData().getName() : userService.userName(realUserCode());
	}

	private Set<String> realUserRoles()
	{
		PbSession pbSession = realSession();
		return pbSession != null ? pbSession.getUserData().getRoles() : userService.userRoles(realUserCode());
	}

	public boolean isRealUserInRoles(Collection<String> rolesToCheck)
	{
		return rolesToCheck.stream().anyMatch(realUserRoles()::contains);
	}

	public boolean isRealUserAdmin()
	{
		return realUserRoles().contains(UserService.ADMIN_ROLE);
	}

	public boolean isRealUserSystem()
	{
		return realUserRoles().contains(UserService.SYSTEM_ROLE);
	}

	public boolean isRealUserAnonymous()
	{
		return userService.isAnonymous(realUserCode());
	}

	public String realUserHost()
	{
		return fromRealSession(PbSession::getUserHost);
	}

	public String realUserIp()
	{
		return fromRealSession(PbSession::getUserIp);
	}

	public String realUserAppHost()
	{
		return fromRealSession(PbSession::getAppHost);
	}

	public String realUserAppIp()
	{
		return fromRealSession(PbSession::getAppIp);
	}

	public Integer realUserAppPort()
	{
		return fromRealSession(PbSession::getAppPort);
	}

	// ---- by HTTP session

	public Long userIdBySession(HttpSession session)
	{
		return bySession(session, pbSession -> pbSession.getUserData().getId());
	}

	public String userCodeBySession(HttpSession session)
	{
		return bySession(session, PbSession::getUserCode);
	}

	public String userHostBySession(HttpSession session)
	{
		return bySession(session, PbSession::getUserHost);
	}

	public String userIpBySession(HttpSession session)
	{
		return bySession(session, PbSession::getUserIp);
	}

	public String userAppHostBySession(HttpSession session)
	{
		return bySession(session, PbSession::getAppHost);
	}

	public String userAppIpBySession(HttpSession session)
	{
		return bySession(session, PbSession::getAppIp);
	}

	public Integer userAppPortBySession(HttpSession session)
	{
		return bySession(session, PbSession::getAppPort);
	}

	private <T> T bySession(HttpSession session, Function<PbSession, T> value)
	{
		PbSession pbSession = PbSession.getCurrentInstance(session);
		return pbSession == null ? null : value.apply(pbSession);
	}

	private <T> T fromRealSession(Function<PbSession, T> value)
	{
		PbSession pbSession = realSession();
		return pbSession == null ? null : value.apply(pbSession);
	}

	/**
	 * The PbSession of the real user: the one the run-as principal carries while one is in
	 * effect, else the request's.
	 */
	private PbSession realSession()
	{
		SystemPrincipal runAs = runAsPrincipal();
		return runAs != null ? runAs.getPbSession() : requestSession();
	}

	private PbSession requestSession()
	{
		HttpServletRequest current = currentRequest();
		return current == null ? null : PbSession.getCurrentInstance(current.getSession(false));
	}

	/**
	 * The injected request, or null outside an HTTP request (a background thread).
	 */
	private HttpServletRequest currentRequest()
	{
		try
		{
			request.getMethod();
			return request;
		}
		catch (ContextNotActiveException e)
		{
			return null;
		}
	}

	/**
	 * The SystemPrincipal of a run-as call, or null when the caller is the logged-in user (whose
	 * own principal carries their PbSession) or there is no run-as support on this server.
	 */
	private SystemPrincipal runAsPrincipal()
	{
		if (!AppServerDetector.isGlassFish() && !AppServerDetector.isWildFly())
			return null;
		Principal principal = RunAsExecutor.getCallerPrincipal();
		if (!(principal instanceof SystemPrincipal))
			return null;
		SystemPrincipal systemPrincipal = (SystemPrincipal) principal;
		PbSession own = systemPrincipal.getPbSession();
		return own != null && own.getUserCode().equals(systemPrincipal.getName()) ? null : systemPrincipal;
	}
}
