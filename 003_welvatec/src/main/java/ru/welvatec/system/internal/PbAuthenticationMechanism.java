/*
 * The application's HTTP authentication mechanism. It acts only on a programmatic login
 * (SecurityContext.authenticate with a credential), validates the credential with the identity
 * stores and hands the result to the container; the session then keeps the caller.
 */
package ru.welvatec.system.internal;

import jakarta.enterprise.context.ApplicationScoped;
import jakarta.inject.Inject;
import jakarta.security.enterprise.AuthenticationStatus;
import jakarta.security.enterprise.authentication.mechanism.http.AutoApplySession;
import jakarta.security.enterprise.authentication.mechanism.http.HttpAuthenticationMechanism;
import jakarta.security.enterprise.authentication.mechanism.http.HttpMessageContext;
import jakarta.security.enterprise.credential.Credential;
import jakarta.security.enterprise.identitystore.CredentialValidationResult;
import jakarta.security.enterprise.identitystore.IdentityStoreHandler;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

@AutoApplySession
@ApplicationScoped
public class PbAuthenticationMechanism implements HttpAuthenticationMechanism
{
	@Inject
	private IdentityStoreHandler identityStoreHandler;

	@Override
	public AuthenticationStatus validateRequest(HttpServletRequest request, HttpServletResponse response, HttpMessageContext context)
	{
		Credential credential = context.getAuthParameters().getCredential();
		if (credential == null)
			return context.doNothing();
		CredentialValidationResult result = identityStoreHandler.validate(credential);
		return result.getStatus() == CredentialValidationResult.Status.VALID
				? context.notifyContainerAboutLogin(result) : AuthenticationStatus.SEND_FAILURE;
	}
}
