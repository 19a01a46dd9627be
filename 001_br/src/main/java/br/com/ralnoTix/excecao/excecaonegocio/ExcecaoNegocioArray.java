/*
 * Adds no state to ExcecaoNegocio, so callers can tell it apart only by catching this type.
 */
package br.com.ralnoTix.excecao.excecaonegocio;

public class ExcecaoNegocioArray extends ExcecaoNegocio {

	private static final long serialVersionUID = 1L;
	
	public ExcecaoNegocioArray(String mensagem, Throwable throwable) {
		super(mensagem, throwable);
	}
	
	public ExcecaoNegocioArray(String mensagem) {
		super(mensagem);
	}
	
	public ExcecaoNegocioArray(Throwable throwable) {
		super(throwable);
	}

}
