package br.com.ralnoTix.logger;

/**
 * Enumera o tipo da operação.
 *
 *
 */
public enum TipoOperacao {

    /**
     * Kinds of change an operation applies to a record.
     */
    INSERT, UPDATE, DELETE

}
