package brweb;

import br.com.ralnoTix.dao.CriterioOrdenacao;
import br.com.ralnoTix.dao.impl.GenericDAOImpl;
import br.com.ralnoTix.excecao.excecaobanco.ExcecaoBanco;

import java.util.List;

import javax.persistence.PersistenceContext;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;

@PersistenceContext(unitName = "br-web")
public class ProcessoDAO extends GenericDAOImpl<Processo, Long> {

	public ProcessoDAO() {
		setLogger(new AuditoriaLogger());
		setOrdenacaoPadrao(new CriterioOrdenacao[] { CriterioOrdenacao.asc("numero") });
	}

	/** Processos cuja descrição contém o texto, pela Criteria. */
	public List<Processo> porDescricao(String texto) throws ExcecaoBanco {
		return findByCriteria(new Criterion[] { Restrictions.ilike("descricao", "%" + texto + "%") },
				getOrdenacaoPadrao());
	}

	@PersistenceContext(unitName = "br-web")
	public static class AuditoriaDAO extends GenericDAOImpl<Auditoria, Long> {
	}
}
