/*
 * Tests GenericDAOImpl against the persistence unit teste with the Pessoa and Documento entities:
 * reads with paging and examples, named and HQL queries, audited writes, and database errors
 * turned into ExcecaoBanco subtypes. Tables are emptied before each test. PessoaDAO keeps, in
 * write order, the SQL text its logger builds with the H2 dialect for each write, so tests can
 * check it.
 */
package br.com.ralnoTix.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.ralnoTix.dao.impl.GenericDAOImpl;
import br.com.ralnoTix.excecao.excecaobanco.ExcecaoBanco;
import br.com.ralnoTix.excecao.excecaobanco.ExcecaoBancoEntidadeReferenciada;
import br.com.ralnoTix.excecao.excecaobanco.ExcecaoBancoValorColuna;
import br.com.ralnoTix.excecao.excecaobanco.ExcecaoBancoViolacaoIntegridade;
import br.com.ralnoTix.logger.AbstractLogger;
import br.com.ralnoTix.logger.TipoOperacao;
import br.com.ralnoTix.util.EntityManagerUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Restrictions;
import org.hibernate.dialect.Dialect;
import org.hibernate.dialect.H2Dialect;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class GenericDAOImplTest {

	/**
	 * unitName names the persistence unit the DAO works on.
	 */
	@PersistenceContext(unitName = "teste")
	static class PessoaDAO extends GenericDAOImpl<Pessoa, Long> {
		final List<String> auditoria = new ArrayList<>();

		PessoaDAO() {
			setLogger(new AbstractLogger() {
				@Override
				public <E extends Entidade> void log(E entidade, TipoOperacao tipo, Date data) throws Exception {
					// One entry per write, so an entry's index follows the order of saves and
					// deletes.
					auditoria.add(getComandoOperacao(entidade, tipo));
				}

				@Override
				protected Dialect getDialect() {
					return new H2Dialect();
				}
			});
		}

		List<Pessoa> maisVelhosQue(int idade) throws ExcecaoBanco {
			return findByCriteria(new Criterion[] { Restrictions.gt("idade", idade) },
					new CriterioOrdenacao[] { CriterioOrdenacao.asc("nome") });
		}
	}

	@PersistenceContext(unitName = "teste")
	static class DocumentoDAO extends GenericDAOImpl<Documento, String> {
	}

	PessoaDAO dao = new PessoaDAO();

	@BeforeEach
	void limpar() throws Exception {
		// Documents go first because documento.pessoa_id references pessoa rows.
		new DocumentoDAO().executeQueryByHql("delete from Documento", Collections.emptyMap());
		dao.executeQueryByHql("delete from Pessoa", Collections.emptyMap());
	}

	private List<String> nomes(List<Pessoa> pessoas) {
		List<String> nomes = new ArrayList<>();
		pessoas.forEach(p -> nomes.add(p.getNome()));
		return nomes;
	}

	private Pessoa cadastrar() throws Exception {
		Pessoa ana = dao.saveAtomico(new Pessoa("Ana", 30));
		dao.saveAtomico(new Pessoa("Bruno", 20));
		dao.saveAtomico(new Pessoa("Carla", 40));
		return ana;
	}

	@Test
	void leituras() throws Exception {
		Pessoa ana = cadastrar();
		assertEquals("Ana", dao.findById(ana.getId()).getNome());
		assertEquals(Arrays.asList("Carla", "Bruno", "Ana"), nomes(dao.findAll(CriterioOrdenacao.desc("nome"))));
		// Ages 20, 30, 40 sorted ascending; one row from position 1 is Ana, while the total still
		// counts all 3 rows.
		PageList<Pessoa> pagina = dao.findAll(1, 1, true, CriterioOrdenacao.asc("idade"));
		assertEquals(Arrays.asList("Ana"), nomes(pagina));
		assertEquals(3, pagina.getTotal());
		// Only Carla contains arl, and the null age is left out of the match.
		assertEquals(Arrays.asList("Carla"), nomes(dao.findByExample(new Pessoa("arl", null), 10, MatchMode.ANYWHERE)));
		assertEquals(Arrays.asList("Ana", "Carla"), nomes(dao.maisVelhosQue(25)));

		PageList<Pessoa> comA = dao.findByExample(new Pessoa("a", null), 0, 10, true, MatchMode.ANYWHERE,
				CriterioOrdenacao.asc("nome"));
		assertEquals(Arrays.asList("Ana", "Carla"), nomes(comA));
		assertEquals(2, comA.getTotal());

		assertEquals(40, dao.findByExample(new Pessoa("Carla", null), 1).get(0).getIdade());
		// The update runs on another thread and get() waits for it; the next assertion checks that
		// this thread, which just read Carla at 40, now reads 41.
		Executors.newSingleThreadExecutor().submit(() -> dao.executeQueryByHql(
				"update Pessoa set idade = 41 where nome = 'Carla'", Collections.emptyMap())).get();
		assertEquals(41, dao.findByExample(new Pessoa("Carla", null), 1).get(0).getIdade());

		// The instance initializer sets a default descending order by age, so the first match of
		// an empty example is the oldest, Carla at 41.
		PessoaDAO porIdade = new PessoaDAO() {{ setOrdenacaoPadrao(new CriterioOrdenacao[] { CriterioOrdenacao.desc("idade") }); }};
		// A separate EntityManager passed in explicitly, which the test closes itself.
		EntityManager em = new EntityManagerUtil("teste").getEntityManagerFactory().createEntityManager();
		assertEquals("Carla", porIdade.findFirstResult(new Pessoa(), em).getNome());
		em.close();
	}

	@Test
	void consultasNomeadasEHql() throws Exception {
		Pessoa ana = cadastrar();
		assertEquals(Arrays.asList("Bruno"), nomes(dao.findByNamedQuery("Pessoa.porNome", new Object[] { "B%" })));
		// A two-column projection comes back as one list per column; ordering by age gives Bruno
		// 20, Ana 30, Carla 40.
		List<?>[] colunas = dao.findByNamedQuery("Pessoa.nomeIdade", new Object[0],
				new CriterioOrdenacao[] { CriterioOrdenacao.asc("p.idade") }, String.class, Integer.class);
		assertEquals(Arrays.asList("Bruno", "Ana", "Carla"), colunas[0]);
		assertEquals(Arrays.asList(20, 30, 40), colunas[1]);
		Map<String, Object> nomes = Collections.singletonMap("nomes", Arrays.asList("Ana", "Carla"));
		// The list fills the collection parameter in (:nomes), matching two rows.
		assertEquals(2, dao.findByNamedQueryAndNamedParams("Pessoa.nomes", nomes).size());

		assertEquals(1, dao.executeQueryByHql("update Pessoa set idade = 31 where nome = :nome",
				Collections.singletonMap("nome", "Ana")));
		// The bulk update does not touch the loaded object, so refresh reloads it to see 31.
		assertEquals(31, dao.refresh(ana).getIdade());
	}

	@Test
	void escritasSaoAuditadas() throws Exception {
		Pessoa ana = cadastrar();
		assertTrue(dao.auditoria.get(0).startsWith("insert into pessoa"), dao.auditoria.get(0));
		assertTrue(dao.auditoria.get(0).contains("'Ana'"), dao.auditoria.get(0));

		ana.setIdade(32);
		ana.setObservacao("nota");
		dao.saveAtomico(ana);
		// Three inserts fill entries 0 to 2, so the update is entry 3 and the delete entry 4.
		assertEquals("update pessoa set nome='Ana', idade=32, observacao='1d72002615a6e1914d45c1078044d3bc' where id="
				+ ana.getId(), dao.auditoria.get(3));
		assertEquals(32, dao.findById(ana.getId()).getIdade());

		dao.deleteAtomico(ana);
		assertEquals("delete from pessoa where id=" + ana.getId(), dao.auditoria.get(4));
		assertNull(dao.findById(ana.getId()));

		// New values come first and the example second: no row is Carla aged 20, so nothing
		// changes; Bruno becomes 21 and is then deleted by age, leaving only Carla.
		assertEquals(0, dao.updateByExample(new Pessoa(null, 22), new Pessoa("Carla", 20)));
		assertEquals(0, dao.deleteByExample(new Pessoa("Carla", 20)));
		assertEquals(1, dao.updateByExample(new Pessoa(null, 21), new Pessoa("Bruno", null)));
		assertEquals(1, dao.deleteByExample(new Pessoa(null, 21)));
		assertEquals(Arrays.asList("Carla"), nomes(dao.findAll()));
	}

	@Test
	void errosDeBancoViramExcecoesBanco() throws Exception {
		dao.saveAtomico(new Pessoa("Ana", 30));
		// nome is unique and not null, so a duplicate name and a null name fail with different
		// subtypes.
		assertThrows(ExcecaoBancoViolacaoIntegridade.class, () -> dao.saveAtomico(new Pessoa("Ana", 31)));
		assertThrows(ExcecaoBancoValorColuna.class, () -> dao.saveAtomico(new Pessoa(null, 31)));

		Pessoa bruno = dao.saveAtomico(new Pessoa("Bruno", 20));
		new DocumentoDAO().saveAtomico(new Documento("123", bruno));
		// The Documento referencing Bruno blocks the delete, and the count below shows the failed
		// writes left no extra row.
		assertThrows(ExcecaoBancoEntidadeReferenciada.class, () -> dao.deleteAtomico(bruno));
		assertEquals(2, dao.findAll().size());
	}
}
