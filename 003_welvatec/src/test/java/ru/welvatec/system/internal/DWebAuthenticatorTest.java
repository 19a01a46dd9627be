/*
 * Token login at the dWeb entry and the filter's check of later requests, with tokens signed by
 * the shipped key.
 */
package ru.welvatec.system.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.security.Keys;

import jakarta.servlet.FilterChain;
import jakarta.servlet.http.HttpServletResponse;

import java.nio.charset.StandardCharsets;
import java.util.Date;

import org.junit.jupiter.api.Test;

import ru.welvatec.web.PlatformBean;

/**
 * JUnit makes a new instance for each test, so every test gets its own TestPlatform, with a fresh
 * session, caller and mocks. The filter is wired to that platform's own DWebAuthenticator, so the
 * login and the filter's later checks share the same settings and session data.
 */
class DWebAuthenticatorTest
{
	private final TestPlatform platform = new TestPlatform();
	private final FilterChain chain = mock(FilterChain.class);
	private final AuthenticationFilter filter = TestPlatform.wire(new AuthenticationFilter(), "dWebAuthenticator", platform.dWeb);

	DWebAuthenticatorTest()
	{
		// The context path is the target that every successful login and filter redirect is
		// checked against.
		when(platform.request.getContextPath()).thenReturn("/welvatec");
		from("127.0.0.1");
	}

	private void from(String host)
	{
		when(platform.request.getRemoteHost()).thenReturn(host);
	}

	private void bearer(String token)
	{
		when(platform.request.getHeader("Authorization")).thenReturn("Bearer " + token);
	}

	/**
	 * Builds a JWT that carries only an email claim and an expiry secondsValid seconds from now,
	 * so a negative value such as -60 gives a token that expired a minute ago. The UTF-8 bytes of
	 * secret are the HMAC key, and Keys.hmacShaKeyFor rejects keys shorter than 256 bits.
	 */
	private String token(String email, long secondsValid, String secret)
	{
		return Jwts.builder().claim("email", email).expiration(new Date(System.currentTimeMillis() + secondsValid * 1000))
				.signWith(Keys.hmacShaKeyFor(secret.getBytes(StandardCharsets.UTF_8))).compact();
	}

	/**
	 * Signs with the key held in the platform's settings, which is the key the authenticator under
	 * test checks against.
	 */
	private String token(String email, long secondsValid)
	{
		return token(email, secondsValid, platform.settings.get(DWebSetting.SECRET_KEY));
	}

	@Test
	void validTokenLogsInAndFilterPassesTheSameToken() throws Exception
	{
		bearer(token("admin@welvatec.local", 3600));
		platform.dWeb.authenticate();
		verify(platform.response).sendRedirect("/welvatec");
		verify(platform.request).changeSessionId();
		// The token's email resolves to the platform user whose code is "admin".
		assertEquals("admin", platform.context.obtainCurrentUserCode());

		// A request that carries the same token as the login passes through to the chain.
		filter.doFilter(platform.request, platform.response, chain);
		verify(chain).doFilter(platform.request, platform.response);
		// a renewed token of the same user is taken in place of the old one
		bearer(token("admin@welvatec.local", 7200));
		filter.doFilter(platform.request, platform.response, chain);
		// The session's pb.dWeb.data entry is an AuthSession, and its header must now equal the
		// renewed Authorization header.
		assertEquals(platform.request.getHeader("Authorization"), ((AuthSession) platform.session.getAttribute("pb.dWeb.data")).getHeader());
	}

	@Test
	void filterRedirectsAnotherUsersTokenAndRejectsAnExpiredOne() throws Exception
	{
		bearer(token("admin@welvatec.local", 3600));
		platform.dWeb.authenticate();
		bearer(token("ivanov@test.local", 3600));
		filter.doFilter(platform.request, platform.response, chain);
		// Two redirects are expected: one from the login, and one from the filter when it sees a
		// token for a different email.
		verify(platform.response, org.mockito.Mockito.times(2)).sendRedirect("/welvatec");

		// The AuthSession expired a minute ago and its header matches the request, so the filter
		// answers 401 and never reaches the chain.
		platform.session.setAttribute("pb.dWeb.data", new AuthSession("Bearer old", "admin@welvatec.local", java.time.LocalDateTime.now().minusMinutes(1)));
		when(platform.request.getHeader("Authorization")).thenReturn("Bearer old");
		filter.doFilter(platform.request, platform.response, chain);
		verify(platform.response).sendError(HttpServletResponse.SC_UNAUTHORIZED);
		verify(chain, never()).doFilter(any(), any());
	}

	@Test
	void anotherUsersTokenLogsOutSoTheRedirectGoesOn() throws Exception
	{
		bearer(token("admin@welvatec.local", 3600));
		platform.dWeb.authenticate();
		bearer(token("ivanov@test.local", 3600));
		filter.doFilter(platform.request, platform.response, chain);
		// The other user's token ends the platform login, so there is no current user. The next
		// pass then goes through to the chain.
		assertNull(platform.context.obtainCurrentUserCode());
		filter.doFilter(platform.request, platform.response, chain);
		verify(chain).doFilter(platform.request, platform.response);
	}

	@Test
	void dWebEntryLogsInOnlyWhileTheSwitchIsOn()
	{
		PlatformBean bean = TestPlatform.wire(new PlatformBean(), "context", platform.context, "dWebAuthenticator", platform.dWeb);
		bearer(token("admin@welvatec.local", 3600));
		// The switch is read by reload(). It is cleared in finally, so the second reload sees it
		// unset and the entry logs in again.
		System.setProperty("security.dweb.enabled", "false");
		try
		{
			platform.dWeb.reload();
			bean.dWebEntry();
		}
		finally
		{
			System.clearProperty("security.dweb.enabled");
		}
		assertNull(platform.context.obtainCurrentUserCode());
		platform.dWeb.reload();
		bean.dWebEntry();
		assertEquals("admin", platform.context.obtainCurrentUserCode());
	}

	@Test
	void expiredForeignOrUnknownTokenIsUnauthorized() throws Exception
	{
		// Three tokens are tried: one expired, one signed with another key, and one whose email
		// has no user. With the missing header after them, that makes four 401 answers, and no
		// platform session is opened.
		for (String token : new String[]{token("admin@welvatec.local", -60), token("admin@welvatec.local", 3600, "another-key-another-key-another-key-another"),
				token("nobody@test.local", 3600)})
		{
			bearer(token);
			platform.dWeb.authenticate();
		}
		when(platform.request.getHeader("Authorization")).thenReturn(null);
		platform.dWeb.authenticate();
		verify(platform.response, org.mockito.Mockito.times(4)).sendError(HttpServletResponse.SC_UNAUTHORIZED);
		assertNull(platform.context.obtainCurrentUserCode());
		assertEquals(0, platform.context.countSessions());
	}

	@Test
	void foreignHostIsForbiddenAndBypassHostPasses() throws Exception
	{
		bearer(token("admin@welvatec.local", 3600));
		from("0:0:0:0:0:0:0:1");
		platform.dWeb.authenticate();
		verify(platform.response).sendError(HttpServletResponse.SC_FORBIDDEN);
		from("127.0.0.2");
		platform.dWeb.authenticate();
		verify(platform.response, never()).sendRedirect(any());
		assertNull(platform.context.obtainCurrentUserCode());
	}
}
