/*
 * Licensed modules of the platform, each with the lowest version the platform works with; a
 * licence names the modules that were purchased.
 */
package ru.welvatec;

public enum PbModule
{
	AML("1.0"),
	DWEB("1.0");

	private final String version;

	PbModule(String version)
	{
		this.version = version;
	}

	public String getVersion()
	{
		return version;
	}
}
