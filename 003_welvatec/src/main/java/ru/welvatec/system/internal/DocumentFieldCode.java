/*
 * Codes of the document fields the platform queries by, as stored in the database.
 */
package ru.welvatec.system.internal;

public enum DocumentFieldCode
{
	CLIENT_ID("CLIENT_ID"),
	AML_PAYMENT_STATUS("AML_PAYMENT_STATUS"),
	AML_PAYMENT_POST_STATUS("AML_PAYMENT_POST_STATUS");

	private final String code;

	DocumentFieldCode(String code)
	{
		this.code = code;
	}

	public String getCode()
	{
		return code;
	}
}
