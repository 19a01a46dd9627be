/*
 * Adds no state or behaviour; its constructors forward message and cause to ExcecaoNegocio.
 */
package br.com.ralnoTix.excecao.excecaonegocio;

public class ExcecaoNegocioGerarRelatorio extends ExcecaoNegocio {

		/**
		 * An explicit serialVersionUID keeps serialized instances readable while this value stays
		 * unchanged.
		 */
		private static final long serialVersionUID = -3717573326189298859L;

		public ExcecaoNegocioGerarRelatorio(String mensagem) {
			super(mensagem);
		}

		public ExcecaoNegocioGerarRelatorio(Throwable cause) {
			super(cause);
		}

		public ExcecaoNegocioGerarRelatorio(String mensagem, Throwable cause) {
			super(mensagem, cause);
		}  
}
