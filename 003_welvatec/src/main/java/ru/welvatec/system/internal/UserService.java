/*
 * Users, their roles and their roles' permissions, read by user code from the platform's tables
 * pb_user, pb_user_role and pb_role_permission, and kept in a cache until clearCache. Passwords
 * are stored as PBKDF2 hashes "iterations:salt:hash" (Base64).
 */
package ru.welvatec.system.internal;

import jakarta.enterprise.context.ApplicationScoped;
import jakarta.persistence.EntityManager;
import jakarta.persistence.PersistenceContext;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Application-scoped, so the single cache below is shared by every request and thread until
 * clearCache empties it.
 */
@ApplicationScoped
public class UserService implements UserRoleProvider
{
	public static final String SYSTEM_USER = "AUTOMAT";
	public static final String ANONYMOUS = "ANONYMOUS";
	public static final String ADMIN_ROLE = "ADMIN";
	public static final String SYSTEM_ROLE = "SYSTEM";
	public static final String HISTORY_BUTTONS_PERMISSION = "HISTORY_BUTTONS";

	@PersistenceContext(unitName = "welvatec")
	private EntityManager em;

	/**
	 * Keyed by user code. An unknown or inactive code is cached as Optional.empty(), so it keeps
	 * answering absent until clearCache, even if the row is added later.
	 */
	private final Map<String, Optional<User>> cache = new ConcurrentHashMap<>();

	/**
	 * One cached pb_user row with its password hash and its role and permission codes. Both sets
	 * are unmodifiable.
	 */
	private record User(Long id, String name, String password, Set<String> roles, Set<String> permissions) {}

	public Long userId(String code)
	{
		return find(code).map(User::id).orElse(null);
	}

	public String userName(String code)
	{
		return find(code).map(User::name).orElse(null);
	}

	public Set<String> userRoles(String code)
	{
		// Unknown users get the immutable empty set, so callers can test membership without a null
		// check.
		return find(code).map(User::roles).orElse(Collections.emptySet());
	}

	@Override
	public Set<String> getRoles(String userCode)
	{
		return userRoles(userCode);
	}

	@Override
	public boolean hasPermission(String userCode, String permissionCode)
	{
		return find(userCode).map(user -> user.permissions().contains(permissionCode)).orElse(false);
	}

	/**
	 * true when the user holds at least one of the roles.
	 */
	public boolean isUserInRoles(String code, Collection<String> rolesToCheck)
	{
		return isUserInRoles(code, rolesToCheck.stream());
	}

	/**
	 * The roles are read once before the stream runs. The stream is consumed, and an empty one
	 * gives false.
	 */
	public boolean isUserInRoles(String code, Stream<String> rolesToCheck)
	{
		Set<String> roles = userRoles(code);
		return rolesToCheck.anyMatch(roles::contains);
	}

	public boolean isAdmin(String code)
	{
		return userRoles(code).contains(ADMIN_ROLE);
	}

	public boolean isSystem(String code)
	{
		return userRoles(code).contains(SYSTEM_ROLE);
	}

	public boolean isAnonymous(String code)
	{
		// No database lookup is needed: null and ANONYMOUS in any letter case count, while an
		// unknown code such as nobody does not.
		return code == null || ANONYMOUS.equalsIgnoreCase(code);
	}

	public boolean canSeeHistoryButtons(String code)
	{
		return hasPermission(code, HISTORY_BUTTONS_PERMISSION);
	}

	public Long systemUserId()
	{
		return userId(SYSTEM_USER);
	}

	public void clearCache()
	{
		// Drops every entry, including cached absences, so the next find for each code reloads it
		// from the database.
		cache.clear();
	}

	/**
	 * The code of the active user with this email, or null.
	 */
	public String userCodeByEmail(String email)
	{
		// Not cached. The email match ignores case, and if several active users share the email,
		// the first row returned is taken.
		List<?> codes = em.createNativeQuery("select code from pb_user where active = true and lower(email) = lower(?1)")
				.setParameter(1, email).getResultList();
		return codes.isEmpty() ? null : (String) codes.get(0);
	}

	public boolean checkPassword(String code, String password)
	{
		return find(code).map(User::password).filter(stored -> matches(stored, password)).isPresent();
	}

	private Optional<User> find(String code)
	{
		// ConcurrentHashMap rejects null keys, so a null code is answered here without touching
		// the cache.
		if (code == null)
			return Optional.empty();
		// computeIfAbsent runs load for an absent key and stores its result, empty or not.
		return cache.computeIfAbsent(code, this::load);
	}

	private Optional<User> load(String code)
	{
		List<?> rows = em.createNativeQuery("select id, name, password from pb_user where active = true and code = ?1")
				.setParameter(1, code).getResultList();
		// Only active rows match, so an inactive user is treated like an unknown one.
		if (rows.isEmpty())
			return Optional.empty();
		Object[] row = (Object[]) rows.get(0);
		// A native query may return the id as any Number type, so it is widened through Number.
		Long id = ((Number) row[0]).longValue();
		return Optional.of(new User(id, (String) row[1], (String) row[2],
				strings("select role_code from pb_user_role where user_id = ?1 order by role_code", id),
				strings("select distinct p.permission_code from pb_role_permission p join pb_user_role r on r.role_code = p.role_code where r.user_id = ?1", id)));
	}

	private Set<String> strings(String sql, Long userId)
	{
		List<?> values = em.createNativeQuery(sql).setParameter(1, userId).getResultList();
		Set<String> strings = new LinkedHashSet<>();
		values.forEach(value -> strings.add(String.valueOf(value)));
		return Collections.unmodifiableSet(strings);
	}

	private static boolean matches(String stored, String password)
	{
		if (stored == null || password == null)
			return false;
		// The stored form is iterations:salt:hash. Anything that does not split into exactly three
		// parts, such as x:y, is a mismatch.
		String[] parts = stored.split(":");
		if (parts.length != 3)
			return false;
		// Salt and iteration count come from the stored value, so hashes made with different
		// counts still verify. A non-numeric count or bad Base64 throws instead of returning
		// false.
		byte[] hash = pbkdf2(password, Base64.getDecoder().decode(parts[1]), Integer.parseInt(parts[0]));
		// MessageDigest.isEqual compares the whole arrays rather than stopping at the first
		// differing byte. A stored hash that does not decode to 32 bytes never matches the 256-bit
		// key.
		return MessageDigest.isEqual(hash, Base64.getDecoder().decode(parts[2]));
	}

	private static byte[] pbkdf2(String password, byte[] salt, int iterations)
	{
		try
		{
			return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
					.generateSecret(new PBEKeySpec(password.toCharArray(), salt, iterations, 256)).getEncoded();
		}
		catch (GeneralSecurityException e)
		{
			// PBKDF2WithHmacSHA256 is a standard JCA algorithm, so the checked exception is
			// rethrown unchecked rather than declared.
			throw new IllegalStateException(e);
		}
	}
}
