/*
 * Codes of the document categories, as stored in the database.
 */
package ru.welvatec.system.internal;

public enum DocumentCategory
{
	FINANCIAL_TRANSACTIONS("FINANCIAL_TRANSACTIONS"),
	PRE_LOAN_APPLICATIONS("PRE_LOAN_APPLICATIONS");

	private final String code;

	DocumentCategory(String code)
	{
		this.code = code;
	}

	public String getCode()
	{
		return code;
	}
}
