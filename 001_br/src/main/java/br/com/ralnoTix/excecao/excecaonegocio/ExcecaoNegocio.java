/*
 * Root of the business exceptions, a branch beside ExcecaoBanco; each constructor hands its
 * message, cause or both to ExcecaoTJSE.
 */
package br.com.ralnoTix.excecao.excecaonegocio;

import br.com.ralnoTix.excecao.ExcecaoTJSE;

public class ExcecaoNegocio extends ExcecaoTJSE {
	
	private static final long serialVersionUID = 1L;
	
	public ExcecaoNegocio(String mensagem, Throwable throwable) {
			super(mensagem, throwable);
	}
	
	public ExcecaoNegocio(String mensagem) {
		super(mensagem);
	}
	
	public ExcecaoNegocio(Throwable throwable) {
		super(throwable);
	}
}
