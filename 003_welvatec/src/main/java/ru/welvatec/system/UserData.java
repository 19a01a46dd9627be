/*
 * What a login learned about its user: id, full name and roles. PbSession keeps its own copy.
 */
package ru.welvatec.system;

import java.io.Serializable;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class UserData implements Serializable
{
	private final Long id;
	private final String name;
	private final Set<String> roles;

	public UserData(Long id, String name, Set<String> roles)
	{
		this.id = id;
		this.name = name;
		this.roles = Collections.unmodifiableSet(new LinkedHashSet<>(roles));
	}

	public UserData(UserData other)
	{
		this(other.id, other.name, other.roles);
	}

	public Long getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	public Set<String> getRoles()
	{
		return roles;
	}
}
