/*
 * Wraps a database failure in an ExcecaoBanco whose internal and user-facing messages both come
 * from the caller unchanged.
 */
package br.com.ralnoTix.excecao.excecaobanco;

public class ExcecaoBancoEntidadeNaoGerenciada extends ExcecaoBanco {

	private static final long serialVersionUID = -3004247113268749188L;

	public ExcecaoBancoEntidadeNaoGerenciada(String mensagemInterna, String mensagemExterna, Throwable cause) {
		super(mensagemInterna, mensagemExterna, cause);
	}
}
