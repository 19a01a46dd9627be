/*
 * A record of the organizations dictionary; the marked record is the installation's own
 * (primary) organization.
 */
package ru.welvatec.system.internal;

import ru.welvatec.data.DictionaryRecord;

@Dictionary(code = "ORGANIZATIONS")
public class Organization extends DictionaryEntry
{
	public Organization(DictionaryRecord rec)
	{
		super(rec);
	}

	public boolean isPrimary()
	{
		return isMarked();
	}

	public String getInn()
	{
		return value("INN");
	}

	public String getBic()
	{
		return value("BIC");
	}

	public String getOgrn()
	{
		return value("OGRN");
	}
}
