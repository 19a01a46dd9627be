/*
 * Holds one process-wide Log set by setAdapter; getInstance prints a stack trace and returns null
 * when none was set.
 */
package br.com.ralnoTix.util.excecao;

/**
 * Classe responsável por manter o {@link Log}.
 * 
 *
 */
public class TJSELogAdapter {

	private static Log INSTANCE;
	
	public static void setAdapter(Log logger) {
		TJSELogAdapter.INSTANCE = logger;
	}
	
	public static Log getInstance() {
    	try {
			if(INSTANCE == null) 
				throw new RuntimeException("Logger não configurado");
			return INSTANCE;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
