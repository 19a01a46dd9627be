/*
 * Holds one login's user code, client address, server endpoint, user data and creation time. It is
 * stored as an HTTP session attribute, so it can be found from a FacesContext or an HttpSession.
 * attachToHttpSession stores it and remembers the session, and attachToPrincipal hands it to a
 * SystemPrincipal so that run-as code can carry it over.
 */
package ru.welvatec.system;

import jakarta.faces.context.FacesContext;
import jakarta.servlet.http.HttpSession;

import java.io.Serializable;

import ru.welvatec.system.internal.SystemPrincipal;

public class PbSession implements Serializable {

	private static final String ATTR_PB_SESSION = "pb.session";
	
	public static PbSession getCurrentInstance(FacesContext facesContext) {
		// getSession(false) never creates a session, so a request without one yields null.
		return getCurrentInstance((HttpSession) facesContext.getExternalContext().getSession(false));
	}
	
	public static PbSession getCurrentInstance(HttpSession httpSession) {
		// Returns null when there is no session or the attribute was never set.
		return httpSession != null ? (PbSession) httpSession.getAttribute(ATTR_PB_SESSION) : null;
	}

	private final String id;
	private final String userCode;
	private final String userHost;
	private final String userIp;
	private final String appHost;
	private final String appIp;
	private final int appPort;
	private final long createSessionTime;
	private final UserData userData;
	private HttpSession httpSession;

	public PbSession(
			String id, 
			String userCode, 
			String userHost,
			String userIp, 
			String appHost, 
			String appIp, 
			int appPort, 
			UserData userData
	) {
		this.createSessionTime = System.currentTimeMillis();
		this.id = id;
		this.userCode = userCode;
		this.userHost = userHost;
		this.userIp = userIp;
		this.appHost = appHost;
		this.appIp = appIp;
		this.appPort = appPort;
		// Keeps a new UserData instance built from the argument rather than the caller's
		// reference.
		this.userData = new UserData(userData);
	}

	public void attachToHttpSession(HttpSession httpSession) {
		httpSession.setAttribute(ATTR_PB_SESSION, this);
		this.httpSession = httpSession;
	}
	
	public void attachToPrincipal(SystemPrincipal systemPrincipal) {
		systemPrincipal.setPbSession(this);
	}

	public String getId() {
		return id;
	}

	public HttpSession getHttpSession() {
		return httpSession;
	}

	public String getUserCode() {
		return userCode;
	}

	public String getUserHost() {
		return userHost;
	}

	public String getUserIp() {
		return userIp;
	}

	public String getAppHost() {
		return appHost;
	}

	public String getAppIp() {
		return appIp;
	}

	public int getAppPort() {
		return appPort;
	}
	
	public UserData getUserData() {
		return userData;
	}

	public long getCreateSessionTime() {
		return createSessionTime;
	}

	public long getLastAccessedTime() {
		// Throws NullPointerException unless attachToHttpSession was called first.
		return httpSession.getLastAccessedTime();
	}

}
