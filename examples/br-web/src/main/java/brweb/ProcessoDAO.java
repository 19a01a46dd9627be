/*
 * DAO for Processo in the br-web persistence unit, with default ordering by numero ascending and
 * an AuditoriaLogger set as its logger. The nested AuditoriaDAO reads the audit rows from the same
 * unit, with no logger set.
 */
package brweb;

import br.com.ralnoTix.dao.CriterioOrdenacao;
import br.com.ralnoTix.dao.impl.GenericDAOImpl;

import javax.persistence.PersistenceContext;

@PersistenceContext(unitName = "br-web")
public class ProcessoDAO extends GenericDAOImpl<Processo, Long> {

	public ProcessoDAO() {
		setLogger(new AuditoriaLogger());
		setOrdenacaoPadrao(new CriterioOrdenacao[] { CriterioOrdenacao.asc("numero") });
	}

	@PersistenceContext(unitName = "br-web")
	public static class AuditoriaDAO extends GenericDAOImpl<Auditoria, Long> {
	}
}
