/*
 * A checked business exception, unlike the JDK's unchecked IllegalArgumentException; its three
 * constructors forward straight to ExcecaoNegocio.
 */
package br.com.ralnoTix.excecao.excecaonegocio;

public class ExcecaoNegocioArgumentoIlegal extends ExcecaoNegocio {
	
	private static final long serialVersionUID = 1L;
	
	public ExcecaoNegocioArgumentoIlegal(String mensagem, Throwable throwable) {
			super(mensagem, throwable);
	}
	
	public ExcecaoNegocioArgumentoIlegal(String mensagem) {
		super(mensagem);
	}
	
	public ExcecaoNegocioArgumentoIlegal(Throwable throwable) {
		super(throwable);
	}

}
