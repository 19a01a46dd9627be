/*
 * A message shown to every user of the application; two announcements with the same text are
 * equal, so the same text is announced once.
 */
package ru.welvatec.system;

import java.io.Serializable;
import java.util.Objects;

public class GlobalAnnouncement implements Serializable
{
	private final String text;

	public GlobalAnnouncement(String text)
	{
		this.text = text;
	}

	public String getText()
	{
		return text;
	}

	@Override
	public boolean equals(Object o)
	{
		return o instanceof GlobalAnnouncement && Objects.equals(text, ((GlobalAnnouncement) o).text);
	}

	@Override
	public int hashCode()
	{
		return Objects.hashCode(text);
	}
}
