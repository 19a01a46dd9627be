package br.com.ralnoTix.excecao.excecaobanco;

public class ExcecaoBancoNenhumResultado extends ExcecaoBanco {

			private static final long serialVersionUID = 1L;
			/**
			 * Erro ocorrido quando nenhum resultado foi encontrado e se esperava alguns resultados de uma consulta
			 */
			public ExcecaoBancoNenhumResultado(String mensagem, Exception cause) {
				super("Tentativa de se obter resultados de uma consulta não retornou nenhum resultado: " + mensagem,
						"Resultado de consulta esperado, mas nada foi encontrado", cause);
			}
			
}
