/*
 * Users and roles from an LDAP directory over plain JNDI. The settings name the directory URL, the
 * account to search with and the branches of users (person entries: uid, cn = full name,
 * givenName = name and patronymic) and of groups (groupOfNames: cn = role, member = user DN).
 */
package ru.welvatec.system.internal;

import jakarta.enterprise.context.ApplicationScoped;
import jakarta.inject.Inject;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Function;

import javax.naming.AuthenticationException;
import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

import org.apache.commons.lang3.StringUtils;

@ApplicationScoped
public class LdapService
{
	/**
	 * Settings are read through settings.get at each use, not kept in fields, so each connection
	 * takes the current values.
	 */
	private static final ConfigurationKey URL = () -> "ldap.url";
	private static final ConfigurationKey BIND_DN = () -> "ldap.bind-dn";
	private static final ConfigurationKey BIND_PASSWORD = () -> "ldap.bind-password";
	private static final ConfigurationKey USER_BASE = () -> "ldap.user-base";
	private static final ConfigurationKey GROUP_BASE = () -> "ldap.group-base";

	@Inject
	private SettingsService settings;

	/**
	 * Binds with the service account and searches the whole user branch for person entries that
	 * have any uid, fetching only uid, cn and givenName. For each entry newUser gets the uid and
	 * the two setters get cn and givenName; a missing attribute reaches them as null.
	 */
	public <T> List<T> findAllUsers(Function<String, T> newUser, BiConsumer<T, String> setFullName, BiConsumer<T, String> setNameAndPatronymic)
	{
		List<T> users = new ArrayList<>();
		asService(ctx -> {
			for (SearchResult result : search(ctx, settings.get(USER_BASE), "(&(objectClass=person)(uid=*))", new Object[0], "uid", "cn", "givenName"))
			{
				Attributes attributes = result.getAttributes();
				T user = newUser.apply(text(attributes.get("uid")));
				setFullName.accept(user, text(attributes.get("cn")));
				setNameAndPatronymic.accept(user, text(attributes.get("givenName")));
				users.add(user);
			}
			// LdapWork must return a value; the users are collected in the outer list instead.
			return null;
		});
		return users;
	}

	/**
	 * The names of the groups the user is a member of; empty for an unknown user.
	 */
	public Set<String> findRoles(String userCode)
	{
		// The LinkedHashSet keeps the order the directory returned and drops a group name met
		// twice.
		Set<String> roles = new LinkedHashSet<>();
		asService(ctx -> {
			// The user's DN is found first, because groupOfNames lists members by full DN, not by
			// uid; it goes in as filter argument {0}, which JNDI escapes, instead of being pasted
			// into the filter text.
			String userDn = findUserDn(ctx, userCode);
			if (userDn != null)
				for (SearchResult group : search(ctx, settings.get(GROUP_BASE), "(&(objectClass=groupOfNames)(member={0}))", new Object[]{userDn}, "cn"))
					roles.add(text(group.getAttributes().get("cn")));
			return null;
		});
		return roles;
	}

	/**
	 * Binds as the user; a wrong password, an empty one or an unknown user gives false.
	 */
	public boolean authenticate(String userCode, String password)
	{
		// A simple bind with an empty password is an unauthenticated bind, which a directory may
		// accept, so it is refused before any lookup.
		if (StringUtils.isEmpty(password))
			return false;
		// Two steps: the service account finds the DN for the code, then a bind as that DN with
		// the password is the actual check.
		String userDn = asService(ctx -> findUserDn(ctx, userCode));
		if (userDn == null)
			return false;
		// AuthenticationException is a subclass of NamingException, so it must be caught first: a
		// refused bind gives false, while any other directory error becomes a PbSystemException.
		try
		{
			// Opening the context already performs the bind, so reaching the work means the
			// password was accepted; withContext then closes the connection.
			return withContext(userDn, password, ctx -> true);
		}
		catch (AuthenticationException e)
		{
			return false;
		}
		catch (NamingException e)
		{
			throw ExceptionFactory.ldapFailure(e);
		}
	}

	private String findUserDn(DirContext ctx, String userCode) throws NamingException
	{
		List<SearchResult> found = search(ctx, settings.get(USER_BASE), "(&(objectClass=person)(uid={0}))", new Object[]{userCode}, "uid");
		// If several entries share the uid, the first one returned is used; getNameInNamespace
		// gives its full DN.
		return found.isEmpty() ? null : found.get(0).getNameInNamespace();
	}

	private List<SearchResult> search(DirContext ctx, String base, String filter, Object[] args, String... attributes) throws NamingException
	{
		SearchControls controls = new SearchControls();
		// Subtree scope finds entries at any depth below the base, not only its direct children.
		controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
		controls.setReturningAttributes(attributes);
		List<SearchResult> results = new ArrayList<>();
		NamingEnumeration<SearchResult> found = ctx.search(base, filter, args, controls);
		// All results are read into a list here, because the enumeration belongs to the context,
		// which withContext closes once the work returns.
		while (found.hasMore())
			results.add(found.next());
		return results;
	}

	private static String text(Attribute attribute) throws NamingException
	{
		// get() returns a single value, so for a multi-valued attribute only one is used; an
		// attribute the entry lacks gives null.
		return attribute == null ? null : String.valueOf(attribute.get());
	}

	/**
	 * Lets the lambdas throw the checked NamingException, which java.util.function types do not
	 * allow.
	 */
	private interface LdapWork<R>
	{
		R run(DirContext ctx) throws NamingException;
	}

	/**
	 * Work that needs the configured service account; any directory error comes out as a
	 * PbSystemException.
	 */
	private <R> R asService(LdapWork<R> work)
	{
		try
		{
			return withContext(settings.get(BIND_DN), settings.get(BIND_PASSWORD), work);
		}
		catch (NamingException e)
		{
			throw ExceptionFactory.ldapFailure(e);
		}
	}

	private <R> R withContext(String principal, String credentials, LdapWork<R> work) throws NamingException
	{
		// InitialDirContext takes its settings as a Hashtable.
		Hashtable<String, String> env = new Hashtable<>();
		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
		env.put(Context.PROVIDER_URL, settings.get(URL));
		env.put(Context.SECURITY_AUTHENTICATION, "simple");
		env.put(Context.SECURITY_PRINCIPAL, principal);
		env.put(Context.SECURITY_CREDENTIALS, credentials);
		DirContext ctx = null;
		try
		{
			// The constructor connects and binds; if that fails ctx stays null and the finally
			// block has nothing to close.
			ctx = new InitialDirContext(env);
			return work.run(ctx);
		}
		finally
		{
			if (ctx != null)
				try
				{
					// An error on close is ignored so it neither replaces the work's result nor
					// hides an exception thrown by the work.
					ctx.close();
				}
				catch (NamingException e)
				{
					//ignore
				}
		}
	}
}
