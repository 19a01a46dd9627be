/*
 * Keys of the dictionary records the platform reads itself, and the entry class of the system
 * options dictionary they live in.
 */
package ru.welvatec.system.internal;

import ru.welvatec.data.DictionaryRecord;

public final class DictionaryKeys
{
	/**
	 * Enabled for a microfinance organization, disabled for a bank.
	 */
	public static final DictionaryKey<SystemOption> MFO = new DictionaryKey<>(SystemOption.class, "MFO");

	private DictionaryKeys() {}

	@Dictionary(code = "SYSTEM_OPTIONS")
	public static class SystemOption extends DictionaryEntry
	{
		public SystemOption(DictionaryRecord rec)
		{
			super(rec);
		}

		public boolean isEnabled()
		{
			return Boolean.parseBoolean(value("ENABLED"));
		}
	}
}
