/*
 * Holds one process-wide ExcecaoHandler set by setAdapter; getInstance returns it or, when none
 * was set, prints a stack trace and returns null.
 */
package br.com.ralnoTix.util.excecao;

/**
 * Classe responsável por manter o {@link ExcecaoHandler}.
 * 
 *
 */
public class TJSEErrorAdapter {
	
	private static ExcecaoHandler INSTANCE;

	public static void setAdapter(ExcecaoHandler error) {
		TJSEErrorAdapter.INSTANCE = error;
	}
	
	public static ExcecaoHandler getInstance() {
		try {
			if(INSTANCE == null)
				throw new RuntimeException("Error handler não configurado");
			return INSTANCE;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
