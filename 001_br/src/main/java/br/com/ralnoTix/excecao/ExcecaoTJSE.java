package br.com.ralnoTix.excecao;

/**
 * Checked base of the library: every subclass passes its message and cause straight through, so
 * getMessage and getCause behave as in Exception.
 */
public class ExcecaoTJSE extends Exception {
	private static final long serialVersionUID = 2645345588724349385L;
	/**
	 * Exceção que encapsula uma exceção qualquer de forma que seja possível uma interpretação e um tratamento mais específico da mesma.
	 * @param mensagem uma mensagem explicativa da exceção em ocorrência
	 * @param throwable a exceção encapsulada neste objeto
	 */
	public ExcecaoTJSE(String mensagem, Throwable throwable) {
		super(mensagem, throwable);
	}
	
	/**
	 * Construtor sem causa para exceções
	 * @param mensagem uma mensagem explicativa da exceção em ocorrência
	 */
	public ExcecaoTJSE(String mensagem) {
		super(mensagem);
	}
	
	/**
	 * Construtor sem mensagem para exceções
	 * @param throwable a exceção encapsulada neste objeto
	 */
	public ExcecaoTJSE(Throwable throwable) {
		super(throwable);
	}
}
