/*
 * Reads the settings the application ships in welvatec.properties. A system property of the same
 * name overrides the file, so a run can point a setting elsewhere without rebuilding.
 */
package ru.welvatec.system.internal;

import jakarta.enterprise.context.ApplicationScoped;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

@ApplicationScoped
public class SettingsService
{
	private static final String SETTINGS_FILE = "/welvatec.properties";

	private final Properties properties = new Properties();

	public SettingsService()
	{
		try (InputStream in = SettingsService.class.getResourceAsStream(SETTINGS_FILE))
		{
			if (in != null)
				properties.load(in);
		}
		catch (IOException e)
		{
			throw ExceptionFactory.settingsFailure(e);
		}
	}

	/**
	 * Returns null for a setting that is neither a system property nor in the file.
	 */
	public String get(ConfigurationKey key)
	{
		return System.getProperty(key.getPropertyName(), properties.getProperty(key.getPropertyName()));
	}
}
