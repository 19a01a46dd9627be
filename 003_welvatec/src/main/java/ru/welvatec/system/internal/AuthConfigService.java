/*
 * Reads which sources authenticate users (check their passwords) and authorize them (give their
 * roles): the settings security.authentication and security.authorization each list "jdbc" (the
 * platform's own users), "ldap", or both, separated by commas.
 */
package ru.welvatec.system.internal;

import jakarta.enterprise.context.ApplicationScoped;
import jakarta.inject.Inject;

import java.util.Arrays;

@ApplicationScoped
public class AuthConfigService
{
	private static final ConfigurationKey AUTHENTICATION = () -> "security.authentication";
	private static final ConfigurationKey AUTHORIZATION = () -> "security.authorization";

	@Inject
	private SettingsService settings;

	public boolean isJdbcForAuthentication()
	{
		return lists(AUTHENTICATION, "jdbc");
	}

	public boolean isLdapForAuthentication()
	{
		return lists(AUTHENTICATION, "ldap");
	}

	public boolean isJdbcForAuthorization()
	{
		return lists(AUTHORIZATION, "jdbc");
	}

	public boolean isLdapForAuthorization()
	{
		return lists(AUTHORIZATION, "ldap");
	}

	private boolean lists(ConfigurationKey key, String source)
	{
		String value = settings.get(key);
		return value != null && Arrays.stream(value.split(",")).map(String::trim).anyMatch(source::equalsIgnoreCase);
	}
}
