/*
 * A typed view of one dictionary record. Subclasses carry @Dictionary and a constructor taking the
 * DictionaryRecord, which DictionaryService calls by reflection.
 */
package ru.welvatec.system.internal;

import ru.welvatec.data.DictionaryRecord;

public abstract class DictionaryEntry
{
	private final DictionaryRecord rec;

	protected DictionaryEntry(DictionaryRecord rec)
	{
		this.rec = rec;
	}

	public String getCode()
	{
		return rec.getCode();
	}

	public String getName()
	{
		return rec.getName();
	}

	protected boolean isMarked()
	{
		return rec.isMarked();
	}

	protected String value(String field)
	{
		return rec.getValue(field);
	}
}
