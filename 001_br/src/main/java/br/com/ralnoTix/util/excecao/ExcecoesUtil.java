package br.com.ralnoTix.util.excecao;

import br.com.ralnoTix.excecao.excecaobanco.ExcecaoBanco;
import br.com.ralnoTix.excecao.excecaonegocio.ExcecaoNegocio;

/**
 * Utilitario para tratamento de excecoes.
 * 
 *
 */
public class ExcecoesUtil {
	
	/**
	 * Trata excecoes genericas.
	 * 
	 * @param e
	 * 				Excecao.
	 */
	public static void tratarExcecao (Exception e) {
		// The handler and the logger come from their adapters; if either was never set,
		// getInstance returns null and this call throws NullPointerException.
		TJSEErrorAdapter.getInstance().tratarExcecao(e, TJSELogAdapter.getInstance());
	}
	
	/**
	 * Trata excecoes na camada de View.
	 * 
	 * @param e
	 * 				Excecao.
	 */
	public static void tratarExcecaoView (Exception e) {
		// Same lookup as tratarExcecao, so the same null rule applies before any View handling
		// runs.
		TJSEErrorAdapter.getInstance().tratarExcecaoView(e, TJSELogAdapter.getInstance());
	}
	
	/**
	 * Trata excecoes na camada de bancos.
	 * 
	 * @param e
	 * 				Excecao.
	 * 
	 * @throws ExcecaoNegocio
	 * 				Excecao tratada.
	 */
	public static void tratarExcecaoBO(ExcecaoBanco e) throws ExcecaoNegocio {
		// The handler may rethrow the bank exception as an ExcecaoNegocio, which is passed on to
		// the caller.
		TJSEErrorAdapter.getInstance().tratarExcecaoBO(e, TJSELogAdapter.getInstance());
	}
}
