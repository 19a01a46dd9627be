/*
 * Checked exception for DataStore failures, carrying only a message.
 */
package br.jus.tjse.binarios.api.exceptions;

public class DataStoreServiceException extends Exception {

	private static final long serialVersionUID = 1L;

	public DataStoreServiceException(String message) {
		super(message);
	}
}
