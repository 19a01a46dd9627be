/*
 * Tells which application server the code runs on, from the system properties each server sets
 * for itself: GlassFish and Payara set com.sun.aas.instanceRoot, WildFly sets jboss.home.dir.
 */
package ru.welvatec.system.internal;

public final class AppServerDetector
{
	private AppServerDetector() {}

	public static boolean isGlassFish()
	{
		return System.getProperty("com.sun.aas.instanceRoot") != null;
	}

	public static boolean isWildFly()
	{
		return System.getProperty("jboss.home.dir") != null;
	}
}
