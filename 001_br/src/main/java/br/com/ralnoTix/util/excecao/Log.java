package br.com.ralnoTix.util.excecao;

/**
 * Registra no servidor as exceções tratadas pelo {@link ExcecaoHandler}. A aplicação informa a
 * implementação em {@link TJSELogAdapter#setAdapter(Log)}.
 */
public interface Log {

	public void logarErro(Exception ex);
}
