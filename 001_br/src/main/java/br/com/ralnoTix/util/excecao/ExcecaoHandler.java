package br.com.ralnoTix.util.excecao;

import br.com.ralnoTix.excecao.excecaobanco.ExcecaoBanco;
import br.com.ralnoTix.excecao.excecaonegocio.ExcecaoNegocio;

/**
 *Trata as excecoes que ocorrem na aplicacao.
 *
 */
public interface ExcecaoHandler {
	
	/**
	 * Trata excecoes genericas.
	 * 
	 * @param ex
	 * 				Excecao.
	 * @param logger
	 * 				Logger.
	 */
	public void tratarExcecao (Exception ex, Log logger);
	
	/**
	 * Trata excecoes na camada de View.
	 * 
	 * @param ex
	 * 				Excecao.
	 * @param logger
	 * 				Logger.
	 */
	public void tratarExcecaoView (Exception ex, Log logger);
	
	/**
	 * Trata excecoes na camada de bancos.
	 * 
	 * @param ex
	 * 				Excecao.
	 * @param logger
	 * 				Logger.
	 * 
	 * @throws ExcecaoNegocio
	 * 				Excecao tratada.
	 */
	public void tratarExcecaoBO (ExcecaoBanco ex, Log logger) throws ExcecaoNegocio;
}
