/*
 * Codes of the document types the platform counts, as stored in the database.
 */
package ru.welvatec.system.internal;

public enum DocumentTypeCode
{
	LEGAL_ENTITY("LEGAL_ENTITY");

	private final String code;

	DocumentTypeCode(String code)
	{
		this.code = code;
	}

	public String getCode()
	{
		return code;
	}
}
