/*
 * Records each write done through the DAO that uses it, in one of two ways. Given an
 * EntityManager, it persists an Auditoria row holding the operation name and the SQL built by
 * getComandoOperacao. Without one, it logs that SQL at INFO. getDialect decides the SQL syntax of
 * the command text.
 */
package brweb;

import br.com.ralnoTix.dao.Entidade;
import br.com.ralnoTix.logger.AbstractLoggerImpl;
import br.com.ralnoTix.logger.TipoOperacao;

import java.util.Date;

import javax.persistence.EntityManager;

import org.hibernate.dialect.Dialect;
import org.hibernate.dialect.H2Dialect;
import org.jboss.logging.Logger;

/**
 * Grava o SQL de cada escrita na tabela auditoria, na transação da própria escrita.
 */
public class AuditoriaLogger extends AbstractLoggerImpl {

	private static final Logger log = Logger.getLogger(AuditoriaLogger.class);

	@Override
	public <E extends Entidade> void log(E entidade, TipoOperacao tipoOperacao, Date data, EntityManager em)
			throws Exception {
		// Using the same EntityManager as the write puts the audit row in that write's
		// transaction.
		em.persist(new Auditoria(data, tipoOperacao.name(), getComandoOperacao(entidade, tipoOperacao)));
	}

	@Override
	public <E extends Entidade> void log(E entidade, TipoOperacao tipoOperacao, Date data) throws Exception {
		log.info(getComandoOperacao(entidade, tipoOperacao));
	}

	/**
	 * The command text is rendered in H2 syntax.
	 */
	@Override
	protected Dialect getDialect() {
		return new H2Dialect();
	}
}
