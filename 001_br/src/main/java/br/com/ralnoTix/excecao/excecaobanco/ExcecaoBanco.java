package br.com.ralnoTix.excecao.excecaobanco;

import br.com.ralnoTix.excecao.ExcecaoTJSE;

/**
 * Exceção genérica para erros no banco de dados<br>
 *      - uma exceção de banco sempre tem uma mensagem externa, ``` getMensagemExterna() ```, 
 * exibida para o usuário apenas quando é solicitada.
 */
public class ExcecaoBanco extends ExcecaoTJSE{

		private static final long serialVersionUID = 1L;
		
		private final String mensagemExterna;
		
		/**
		 * The external message falls back to the fixed text "ERRO" when only an internal message
		 * is given, so getMensagemExterna never returns null here.
		 */
		public ExcecaoBanco(String mensagem, Throwable cause) {
			super(mensagem, cause);
			this.mensagemExterna = "ERRO";
		}
		
		/**
		 * The internal message goes to getMessage for logs; the external one is kept apart for
		 * display to the user.
		 */
		public ExcecaoBanco(String mensagemInterna, String mensagemExterna, Throwable cause) {
			super(mensagemInterna, cause);
			this.mensagemExterna = mensagemExterna;
		}
		
		public String getMensagemExterna() {
			return mensagemExterna;
		}
}
