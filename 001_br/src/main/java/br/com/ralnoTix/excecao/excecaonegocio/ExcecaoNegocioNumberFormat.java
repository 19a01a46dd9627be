/*
 * A checked counterpart to NumberFormatException, so callers must declare or catch it; each
 * constructor just forwards.
 */
package br.com.ralnoTix.excecao.excecaonegocio;

public class ExcecaoNegocioNumberFormat extends ExcecaoNegocio {

	private static final long serialVersionUID = 1L;
	
	public ExcecaoNegocioNumberFormat(String mensagem, Throwable throwable) {
		super(mensagem, throwable);
	}
	
	public ExcecaoNegocioNumberFormat(String mensagem) {
		super(mensagem);
	}
	
	public ExcecaoNegocioNumberFormat(Throwable throwable) {
		super(throwable);
	}

}
