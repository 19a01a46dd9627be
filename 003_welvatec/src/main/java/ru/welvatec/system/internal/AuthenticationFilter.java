/*
 * Servlet filter on every path. It hands each request to DWebAuthenticator.handleRequest and
 * passes it down the chain only when that returns true; otherwise the authenticator has already
 * sent an error or a redirect. handleRequest is called whatever the enabled setting says.
 */
package ru.welvatec.system.internal;

import jakarta.enterprise.inject.spi.CDI;
import jakarta.servlet.Filter;
import jakarta.servlet.FilterChain;
import jakarta.servlet.FilterConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.annotation.WebFilter;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

@WebFilter("/*")
public class AuthenticationFilter implements Filter
{
	private DWebAuthenticator dWebAuthenticator;

	@Override
	public void init(FilterConfig config)
	{
		// Looked up once and reused; the bean is application-scoped, so a reload of its settings
		// is seen here.
		dWebAuthenticator = CDI.current().select(DWebAuthenticator.class).get();
	}

	@Override
	public void doFilter(ServletRequest req, ServletResponse resp, FilterChain chain) throws IOException, ServletException
	{
		HttpServletRequest request = (HttpServletRequest) req;
		HttpServletResponse response = (HttpServletResponse) resp;
		if (dWebAuthenticator.handleRequest(request, response))
			chain.doFilter(request, response);
	}
}
