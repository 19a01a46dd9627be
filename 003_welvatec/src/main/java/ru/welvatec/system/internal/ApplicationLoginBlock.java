/*
 * Holds the reason for an application-wide login block; ApplicationContextImpl treats its presence
 * as blocked.
 */
package ru.welvatec.system.internal;

public class ApplicationLoginBlock
{
	private final String reason;

	public ApplicationLoginBlock(String reason)
	{
		this.reason = reason;
	}

	public String getReason()
	{
		return reason;
	}
}
