/*
 * Authenticates requests by a signed token in the Authorization header and watches the sessions
 * opened that way. Settings are read at construction and on every reload into fields that all
 * requests share. authenticate runs inside a Faces request: resolveDecision picks an
 * AccessDecision from the remote host and the token, and applyDecision turns it into an error, a
 * redirect or nothing. handleRequest is called by the servlet filter for every request. It
 * rechecks a session that holds token data through checkSession and reports whether the request
 * may go on.
 */
package ru.welvatec.system.internal;

import static ru.welvatec.system.internal.AccessDecision.DO_NOTHING;
import static ru.welvatec.system.internal.AccessDecision.LOGOUT_AND_REDIRECT_TO_STARTUP_PAGE;
import static ru.welvatec.system.internal.AccessDecision.REDIRECT_TO_STARTUP_PAGE;
import static ru.welvatec.system.internal.AccessDecision.RETURN_FORBIDDEN;
import static ru.welvatec.system.internal.AccessDecision.RETURN_UNAUTHORIZED;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.JwtException;
import io.jsonwebtoken.Jwts;

import jakarta.annotation.PostConstruct;
import jakarta.enterprise.context.ApplicationScoped;
import jakarta.faces.context.FacesContext;
import jakarta.inject.Inject;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.regex.Pattern;

import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.lang3.StringUtils;

/**
 * Аутентификация доступа к системе по токену dWeb
 */
@ApplicationScoped
public class DWebAuthenticator
{
	/**
	 * Written by resolveDecision and checkSession and read by checkSession; a session without it
	 * is passed by checkSession untouched.
	 */
	private static final String SESSION_ATTRIBUTE = "pb.dWeb.data"; //Ключ атрибута сессии с данными токена dWeb

	@Inject
	private SettingsService settings;
	@Inject
	private SessionCleanupBean sessionManager;

	/**
	 * enabled - включение/выключение аутентификации доступа к системе по токену dWeb
	 */
	private boolean enabled;
	/**
	 * authHostPattern - паттерн хостов, которые требуют аутентификации доступа к системе по токену dWeb
	 */
	private Pattern authHostPattern;
	/**
	 *	bypassHostPattern - паттерн хостов, которые пропускаются при аутентификации доступа
	 */
	private Pattern bypassHostPattern;
	/**
	 * secretKey - секретный ключ для проверки подписи входящего токена
	 */
	private String secretKey;
	/**
	 * signatureAlgorithm - алгоритм подписи для проверки входящего токена
	 */
	private String signatureAlgorithm;

	@PostConstruct
	public void init()
	{
		loadSettings();
	}

	/**
	 * enabled is true only for the text "true" in any case, so a missing setting disables it. A
	 * blank pattern leaves the field as it was, which is null on the first load. The bypass
	 * pattern is read under a SessionCleanupBean key rather than a DWebSetting key.
	 */
	private void loadSettings()
	{
		enabled = Boolean.parseBoolean(settings.get(DWebSetting.ENABLED));
		String hostPattern = settings.get(DWebSetting.HOST_PATTERN);
		if (StringUtils.isNotBlank(hostPattern))
			authHostPattern = Pattern.compile(hostPattern);
		String bypassHostRegex = settings.get(SessionCleanupBean.BYPASS_HOST_PATTERN);
		if (StringUtils.isNotBlank(bypassHostRegex))
			bypassHostPattern = Pattern.compile(bypassHostRegex);
		secretKey = settings.get(DWebSetting.SECRET_KEY);
		signatureAlgorithm = settings.get(DWebSetting.SIGNATURE_ALGORITHM);
	}

	/**
	 * Called from ApplicationContextImpl.clearCache, so changed settings apply without a restart.
	 */
	public void reload()
	{
		loadSettings();
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	/**
	 * Аутентификация доступа к системе по токену dWeb.
	 */
	public void authenticate()
	{
		// Needs a current FacesContext, because the request and response are taken from it.
		HttpServletRequest request = (HttpServletRequest) FacesContext.getCurrentInstance().getExternalContext().getRequest();
		HttpServletResponse response = (HttpServletResponse) FacesContext.getCurrentInstance().getExternalContext().getResponse();
		applyDecision(request, response, resolveDecision(request, response));
	}

	/**
	 * The auth pattern is checked first, so a host matching both patterns goes down the token
	 * path. Example: a matching host sends "Bearer <token>" with a valid signature and a future
	 * exp; login succeeds and the result is REDIRECT_TO_STARTUP_PAGE. A host matching neither
	 * pattern gets RETURN_FORBIDDEN. getRemoteHost may return an IP address when the container
	 * does not resolve names, and the patterns are then matched against that.
	 */
	private AccessDecision resolveDecision(HttpServletRequest request, HttpServletResponse response)
	{
		AccessDecision decision;
		if (authHostPattern != null && authHostPattern.matcher(request.getRemoteHost()).matches())
		{
			String header = request.getHeader("Authorization");
			if (StringUtils.isBlank(header))
				decision = RETURN_UNAUTHORIZED;
			else
			{
				TokenInfo tokenInfo = parseToken(header);
				// The expiry is compared as local time in the system zone, the same zone
				// parseToken used to convert exp.
				if (tokenInfo == null || LocalDateTime.now().isAfter(tokenInfo.getExpiration()))
					decision = RETURN_UNAUTHORIZED;
				else if (authenticateToken(tokenInfo, request, response))
				{
					// Stores the raw header, the email and the expiry together, so a later request
					// can be matched against the same header.
					request.getSession().setAttribute(SESSION_ATTRIBUTE, new AuthSession(header, tokenInfo.getEmail(), tokenInfo.getExpiration()));
					decision = REDIRECT_TO_STARTUP_PAGE;
				}
				else decision = RETURN_UNAUTHORIZED;
			}
		}
		else if (bypassHostPattern != null && bypassHostPattern.matcher(request.getRemoteHost()).matches())
			decision = DO_NOTHING;
		else decision = RETURN_FORBIDDEN;
		return decision;
	}

	/**
	 * Вход в систему по данным токена.
	 */
	private boolean authenticateToken(TokenInfo tokenInfo, HttpServletRequest request, HttpServletResponse response)
	{
		boolean authenticated = false;
		try
		{
			sessionManager.loginWithCredential(new SessionCredential(tokenInfo), request, response);
			authenticated = true;
		}
		catch (Exception e)
		{
			//ignore
		}
		return authenticated;
	}

	/**
	 * Проверить подпись токена и получить из него email и срок действия.
	 * Возвращает null, если токен пустой, некорректный или без срока действия.
	 */
	private TokenInfo parseToken(String token)
	{
		TokenInfo tokenInfo = null;
		if (StringUtils.isNotBlank(token))
		{
			// Strips a leading "Bearer" and the whitespace after it; the match is case-sensitive,
			// and a header without the prefix is parsed as it is.
			token = token.replaceAll("^Bearer\\s+", "");
			// The key is the UTF-8 bytes of the configured secret, labelled with the algorithm
			// name exactly as configured.
			SecretKeySpec key = new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), signatureAlgorithm);
			try
			{
				Claims claims = Jwts.parser().verifyWith(key).build().parseSignedClaims(token).getPayload();
				String email = claims.get("email", String.class);
				Integer exp = claims.get("exp", Integer.class);
				// exp is in seconds since the epoch; for example 3600 becomes 3 600 000 ms and
				// then a local date-time in the server zone. A token without exp is refused.
				if (exp != null)
				{
					LocalDateTime expDate = Instant.ofEpochMilli(exp*1000L).atZone(ZoneId.systemDefault()).toLocalDateTime();
					tokenInfo = new TokenInfo(email, expDate);
				}
			}
			catch (JwtException e)
			{
				//ignore
			}
		}
		return tokenInfo;
	}

	/**
	 * For the two negative decisions, the current session is discarded and an empty one is opened
	 * before responding; after a token login the session gets a new id.
	 * LOGOUT_AND_REDIRECT_TO_STARTUP_PAGE logs out and discards the session before redirecting.
	 * Redirects go to the context path, which is the application root.
	 */
	private void applyDecision(HttpServletRequest request, HttpServletResponse response, AccessDecision decision)
	{
		try
		{
			switch(decision)
			{
				case RETURN_UNAUTHORIZED:
					request.getSession().invalidate();
					request.getSession(true);
					response.sendError(HttpServletResponse.SC_UNAUTHORIZED);
					break;
				case RETURN_FORBIDDEN:
					request.getSession().invalidate();
					request.getSession(true);
					response.sendError(HttpServletResponse.SC_FORBIDDEN);
					break;
				case REDIRECT_TO_STARTUP_PAGE:
					// The session of a fresh token login is kept under a new id: discarding it
					// would drop the login and the token data that checkSession reads.
					request.changeSessionId();
					response.sendRedirect(request.getContextPath());
					break;
				case LOGOUT_AND_REDIRECT_TO_STARTUP_PAGE:
					sessionManager.logout();
					response.sendRedirect(request.getContextPath());
					break;
				case DO_NOTHING:
					break;
				default: throw ExceptionFactory.unknownDecision();
			}
		}
		catch (IOException e)
		{
			// A failing sendError or sendRedirect is rethrown as the application's own unchecked
			// exception.
			throw ExceptionFactory.responseFailure();
		}
	}

	public boolean handleRequest(HttpServletRequest request, HttpServletResponse response)
	{
		AccessDecision decision = checkSession(request);
		applyDecision(request, response, decision);
		// true only for DO_NOTHING; for any other decision the response was already used for an
		// error or a redirect.
		return decision == DO_NOTHING;
	}

	/**
	 * Проверить сеанс подключения
	 */
	private AccessDecision checkSession(HttpServletRequest request)
	{
		AccessDecision decision;
		// getSession() with no argument creates a session when there is none, so this never sees a
		// null session.
		AuthSession sessionData = (AuthSession) request.getSession().getAttribute(SESSION_ATTRIBUTE);
		if (sessionData != null)
		{
			String header = request.getHeader("Authorization");
			if (sessionData.getHeader().equals(header)) //Авторизация без изменения
			{
				if (LocalDateTime.now().isAfter(sessionData.getExpiration())) //Токен просрочен
					decision = RETURN_UNAUTHORIZED;
				else decision = DO_NOTHING;
			}
			else //Новая авторизация с новым токеном
			{
				TokenInfo tokenInfo = parseToken(header);
				if (tokenInfo == null) //Некорректный токен
					decision = RETURN_UNAUTHORIZED;
				else if (!sessionData.getEmail().equals(tokenInfo.getEmail())) //В сессии другой email
					decision = LOGOUT_AND_REDIRECT_TO_STARTUP_PAGE;
				else
				{
					sessionData = new AuthSession(header, tokenInfo.getEmail(), tokenInfo.getExpiration());
					request.getSession().setAttribute(SESSION_ATTRIBUTE, sessionData);
					if (LocalDateTime.now().isAfter(sessionData.getExpiration())) //Токен просрочен
						decision = RETURN_UNAUTHORIZED;
					else decision = DO_NOTHING;
				}
			}
		}
		else decision = DO_NOTHING;
		return decision;
	}
}
