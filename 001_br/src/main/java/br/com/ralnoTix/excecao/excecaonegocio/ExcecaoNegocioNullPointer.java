/*
 * A checked counterpart to NullPointerException, so callers must declare or catch it; each
 * constructor just forwards.
 */
package br.com.ralnoTix.excecao.excecaonegocio;

public class ExcecaoNegocioNullPointer extends ExcecaoNegocio {

	private static final long serialVersionUID = 1L;
	
	public ExcecaoNegocioNullPointer(String mensagem, Throwable throwable) {
		super(mensagem, throwable);
	}
	
	public ExcecaoNegocioNullPointer(String mensagem) {
		super(mensagem);
	}
	
	public ExcecaoNegocioNullPointer(Throwable throwable) {
		super(throwable);
	}

}
