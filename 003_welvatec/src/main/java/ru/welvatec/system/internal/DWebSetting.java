/*
 * Configuration keys for token authentication, each turned into a property name by prefixing
 * "security.dweb.", so SECRET_KEY reads security.dweb.secret-key. all returns a fresh array, and
 * forName matches the constant name rather than the property name.
 */
package ru.welvatec.system.internal;

public enum DWebSetting implements ConfigurationKey
{
	ENABLED("enabled"),
	HOST_PATTERN("host-pattern"),
	SECRET_KEY("secret-key"),
	SIGNATURE_ALGORITHM("signature-algorithm");

	public static DWebSetting[] all()
	{
		return values().clone();
	}

	public static DWebSetting forName(String name)
	{
		return Enum.valueOf(DWebSetting.class, name);
	}

	private final String propertyName;

	DWebSetting(String propertySuffix)
	{
		this.propertyName = "security.dweb." + propertySuffix;
	}

	@Override
	public String getPropertyName()
	{
		return propertyName;
	}
}
