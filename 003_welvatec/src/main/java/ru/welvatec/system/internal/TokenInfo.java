/*
 * An immutable email and expiry taken from a verified token; the expiry is compared with
 * LocalDateTime.now and copied into the session data.
 */
package ru.welvatec.system.internal;

import java.time.LocalDateTime;

public class TokenInfo
{
	private final String email;
	private final LocalDateTime expiration;

	public TokenInfo(String email, LocalDateTime expiration)
	{
		this.email = email;
		this.expiration = expiration;
	}

	public String getEmail()
	{
		return email;
	}

	public LocalDateTime getExpiration()
	{
		return expiration;
	}
}
