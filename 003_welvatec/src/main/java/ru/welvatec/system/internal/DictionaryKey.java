/*
 * Names one record, by code, of the dictionary that the entry class T stands for.
 */
package ru.welvatec.system.internal;

public class DictionaryKey<T extends DictionaryEntry>
{
	private final Class<T> dictionaryClass;
	private final String code;

	public DictionaryKey(Class<T> dictionaryClass, String code)
	{
		this.dictionaryClass = dictionaryClass;
		this.code = code;
	}

	public Class<T> getDictionaryClass()
	{
		return dictionaryClass;
	}

	public String getCode()
	{
		return code;
	}
}
