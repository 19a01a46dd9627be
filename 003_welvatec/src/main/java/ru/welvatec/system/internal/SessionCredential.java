/*
 * A Credential that carries the TokenInfo from a verified token into
 * SessionCleanupBean.loginWithCredential.
 */
package ru.welvatec.system.internal;

import jakarta.security.enterprise.credential.Credential;

public class SessionCredential implements Credential
{
	private final TokenInfo token;

	public SessionCredential(TokenInfo token)
	{
		this.token = token;
	}

	public TokenInfo getToken()
	{
		return token;
	}
}
