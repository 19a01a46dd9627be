package br.com.ralnoTix.excecao.excecaobanco;

public class ExcecaoBancoEntidadeNaoEncontrada extends ExcecaoBanco{

			private static final long serialVersionUID = 1L;
			/**
			 *  Erro que representa que uma entidade não foi encontrada no banco de dados
			 *  @param nomeClasseEntidade O nome da classe da entidade que não foi encontrada.
			 */
			public ExcecaoBancoEntidadeNaoEncontrada(String nomeClasseEntidade, Exception cause){
				// The external message is an empty string, so a caller showing getMensagemExterna
				// displays nothing for this error.
				super("Entidade do tipo "+nomeClasseEntidade+
						" passada como parâmetro não se encontra no banco de dados" , "", cause);
			}
			
}
