/*
 * Servlet context listener that, when the application starts, installs the library's exception
 * handler and a log adapter. The adapter writes each exception at error level through JBoss
 * Logging. Nothing is undone when the application stops.
 */
package brweb;

import br.com.ralnoTix.util.excecao.TJSEErrorAdapter;
import br.com.ralnoTix.util.excecao.TJSEExcecaoHandler;
import br.com.ralnoTix.util.excecao.TJSELogAdapter;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.jboss.logging.Logger;

/**
 * Configura o tratamento de exceções da biblioteca antes do primeiro bean.
 */
public class Inicializacao implements ServletContextListener {

	private static final Logger log = Logger.getLogger(Inicializacao.class);

	@Override
	public void contextInitialized(ServletContextEvent sce) {
		TJSEErrorAdapter.setAdapter(TJSEExcecaoHandler.getInstance());
		// The exception is passed along with its message so the stack trace is kept.
		TJSELogAdapter.setAdapter(e -> log.error(e.getMessage(), e));
	}

	@Override
	public void contextDestroyed(ServletContextEvent sce) {
	}
}
