/*
 * Builds a database exception whose internal message quotes the given entity class name and cites
 * a foreign key.
 */
package br.com.ralnoTix.excecao.excecaobanco;

public class ExcecaoBancoEntidadeReferenciada extends ExcecaoBanco {
		
	private static final long serialVersionUID = 1L;

	/**
	 * Every instance shares this user-facing text, so getMensagemExterna gives the same answer
	 * whatever entity failed.
	 */
	private static String mensagemExterna = "O item já existe ou não pode ser excluído pois outras informações do sistema dependem dele";
	
	public ExcecaoBancoEntidadeReferenciada(String nomeClasseEntidade, Throwable cause){
			super("Entidade do tipo '" + nomeClasseEntidade
					+ "' não pode ser deletada, pois é referenciada por outra entidade (FK)", mensagemExterna, cause);
	}
}
