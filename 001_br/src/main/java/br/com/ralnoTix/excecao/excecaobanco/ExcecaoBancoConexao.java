package br.com.ralnoTix.excecao.excecaobanco;

public class ExcecaoBancoConexao extends ExcecaoBanco {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Erro genérico de conexão com o banco de dados.<br>
	 *      - Erros de acesso negado (geralmente por problemas de login ou senha), 
	 * falha de comunicação ou qualquer erro relacionado à conexão.
	 */
	public ExcecaoBancoConexao(Throwable cause) {
		// Both messages are fixed; only the cause varies, so callers cannot tailor the text per
		// connection failure.
		super("Erro na conexão com o banco", "Problemas de conexão com o banco de dados", cause);
	}
}
