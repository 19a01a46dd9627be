/*
 * The application's identity store for Jakarta Security. A user name and password are checked
 * against the platform's users and/or LDAP, as AuthConfigService says; a SessionCredential from a
 * verified token names its user by email. The caller is a SystemPrincipal, to which the login
 * attaches its PbSession, and the groups are the user's roles from the configured sources.
 */
package ru.welvatec.system.internal;

import jakarta.enterprise.context.ApplicationScoped;
import jakarta.inject.Inject;
import jakarta.security.enterprise.credential.Credential;
import jakarta.security.enterprise.credential.UsernamePasswordCredential;
import jakarta.security.enterprise.identitystore.CredentialValidationResult;
import jakarta.security.enterprise.identitystore.IdentityStore;

import java.util.LinkedHashSet;
import java.util.Set;

@ApplicationScoped
public class PbIdentityStore implements IdentityStore
{
	@Inject
	private AuthConfigService authConfig;
	@Inject
	private UserService userService;
	@Inject
	private LdapService ldapService;

	@Override
	public CredentialValidationResult validate(Credential credential)
	{
		String userCode;
		if (credential instanceof UsernamePasswordCredential)
		{
			UsernamePasswordCredential password = (UsernamePasswordCredential) credential;
			userCode = checkPassword(password.getCaller(), password.getPasswordAsString()) ? password.getCaller() : null;
		}
		else if (credential instanceof SessionCredential)
			userCode = userService.userCodeByEmail(((SessionCredential) credential).getToken().getEmail());
		else
			return CredentialValidationResult.NOT_VALIDATED_RESULT;
		return userCode == null ? CredentialValidationResult.INVALID_RESULT
				: new CredentialValidationResult(new SystemPrincipal(userCode, null), roles(userCode));
	}

	private boolean checkPassword(String userCode, String password)
	{
		return authConfig.isJdbcForAuthentication() && userService.checkPassword(userCode, password)
				|| authConfig.isLdapForAuthentication() && ldapService.authenticate(userCode, password);
	}

	public Set<String> roles(String userCode)
	{
		Set<String> roles = new LinkedHashSet<>();
		if (authConfig.isJdbcForAuthorization())
			roles.addAll(userService.userRoles(userCode));
		if (authConfig.isLdapForAuthorization())
			roles.addAll(ldapService.findRoles(userCode));
		return roles;
	}
}
