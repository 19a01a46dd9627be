/*
 * Carries only the cause of a constraint or integrity failure; both messages are fixed constants.
 */
package br.com.ralnoTix.excecao.excecaobanco;

public class ExcecaoBancoViolacaoIntegridade extends ExcecaoBanco{
	
	private static final String mensagemInterna = "A inserção ou atualização da entidade gera erros de restrição ou integridade";
	private static final long serialVersionUID = 1L;
	/**
	 * getMensagemExterna returns this duplicate-record text for every instance, whichever
	 * constraint actually failed.
	 */
	private static final String mensagemExterna =  "Este registro já existe no sistema.";

	public ExcecaoBancoViolacaoIntegridade(Throwable cause){
				super(mensagemInterna, mensagemExterna, cause);
	}
}
