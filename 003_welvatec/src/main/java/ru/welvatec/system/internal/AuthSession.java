/*
 * Token data kept in the HTTP session after a token login: the raw Authorization header, the
 * email the token named and its expiry.
 */
package ru.welvatec.system.internal;

import java.io.Serializable;
import java.time.LocalDateTime;

public class AuthSession implements Serializable
{
	private final String header;
	private final String email;
	private final LocalDateTime expiration;

	public AuthSession(String header, String email, LocalDateTime expiration)
	{
		this.header = header;
		this.email = email;
		this.expiration = expiration;
	}

	public String getHeader()
	{
		return header;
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
