/*
 * What DWebAuthenticator does with a request after looking at its host, token and session.
 */
package ru.welvatec.system.internal;

public enum AccessDecision
{
	DO_NOTHING,
	REDIRECT_TO_STARTUP_PAGE,
	LOGOUT_AND_REDIRECT_TO_STARTUP_PAGE,
	RETURN_UNAUTHORIZED,
	RETURN_FORBIDDEN
}
