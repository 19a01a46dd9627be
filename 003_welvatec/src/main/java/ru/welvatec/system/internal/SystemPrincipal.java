/*
 * The principal that run-as code executes under ("AUTOMAT", "WebSite"); it may carry the PbSession
 * of the user on whose behalf the work runs. The identity store also makes a logged-in user's
 * caller principal one, so that the login can attach its PbSession to it.
 */
package ru.welvatec.system.internal;

import jakarta.security.enterprise.CallerPrincipal;

import ru.welvatec.system.PbSession;

public class SystemPrincipal extends CallerPrincipal
{
	private PbSession pbSession;

	public SystemPrincipal(String name, PbSession pbSession)
	{
		super(name);
		this.pbSession = pbSession;
	}

	public PbSession getPbSession()
	{
		return pbSession;
	}

	public void setPbSession(PbSession pbSession)
	{
		this.pbSession = pbSession;
	}
}
