/*
 * The platform's own unchecked exception; ExceptionFactory builds the common ones.
 */
package ru.welvatec.system;

public class PbSystemException extends RuntimeException
{
	public PbSystemException(String message)
	{
		super(message);
	}

	public PbSystemException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
