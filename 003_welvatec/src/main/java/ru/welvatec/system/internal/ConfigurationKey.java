/*
 * A setting the application reads from SettingsService by its property name.
 */
package ru.welvatec.system.internal;

public interface ConfigurationKey
{
	String getPropertyName();
}
