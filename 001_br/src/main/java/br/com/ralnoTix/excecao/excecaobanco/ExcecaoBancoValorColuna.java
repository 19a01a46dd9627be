package br.com.ralnoTix.excecao.excecaobanco;

public class ExcecaoBancoValorColuna extends ExcecaoBanco {
	
	private static final long serialVersionUID = 1L;
	
	private static String mensagemInterna = "Alguma(s) das colunas tem valor inapropriado";
	private static String mensagemExterna = "Algum campo assumiu um valor inapropriado";

	/**
	 * Erro indicado que alguma(s) das colunas do registro inserido ou atualizado tem valor inapropriado <br>
	 */
	public ExcecaoBancoValorColuna(Throwable cause) {
		super(mensagemInterna, mensagemExterna,cause);
	}

	
}
