package br.com.ralnoTix.logger;

import br.com.ralnoTix.dao.Entidade;

import java.util.Date;

import javax.persistence.EntityManager;

/**
 * <b>Classe:</b> (AbstractLoggerImpl)</br>
 * 		Estende {@link AbstractLogger} acrescentando um método de log que recebe também <br>
 * o {@link EntityManager} em uso. <br>
 *
 */

public abstract class AbstractLoggerImpl extends AbstractLogger {
	
	/**
	 * Variant for implementations that record the log through the caller's EntityManager, for
	 * example within its transaction.
	 */
	public abstract <E extends Entidade> void log(E entidade, TipoOperacao tipoOperacao, Date data, EntityManager entityManager) throws Exception;

	
}
