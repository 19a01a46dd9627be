/*
 * Generic JPA and Hibernate data-access base that a concrete DAO extends with its entity and key
 * types, offering lookups by id, by example, by criteria and by named query, plus save, bulk
 * update and delete by example, delete and refresh. Methods without an EntityManager argument
 * obtain one from a lazily built EntityManagerUtil, usually open a transaction around the work,
 * close the manager in finally and delegate to the overload that takes a manager. Failures are
 * translated into the ExcecaoBanco family by inspecting exception causes. Each manager obtained
 * refreshes a shared dialect field, which decides whether HQL is rewritten for Cache71Dialect and
 * whether result rows carry an extra leading column. Subclasses customize default ordering, the
 * logger and the before/after hooks around save and delete.
 */
package br.com.ralnoTix.dao.impl;

import br.com.ralnoTix.dao.CriterioOrdenacao;
import br.com.ralnoTix.dao.Entidade;
import br.com.ralnoTix.dao.GenericDAO;
import br.com.ralnoTix.dao.PageList;
import br.com.ralnoTix.excecao.excecaobanco.ExcecaoBanco;
import br.com.ralnoTix.excecao.excecaobanco.ExcecaoBancoConexao;
import br.com.ralnoTix.excecao.excecaobanco.ExcecaoBancoEntidadeNaoEncontrada;
import br.com.ralnoTix.excecao.excecaobanco.ExcecaoBancoEntidadeNaoGerenciada;
import br.com.ralnoTix.excecao.excecaobanco.ExcecaoBancoEntidadeReferenciada;
import br.com.ralnoTix.excecao.excecaobanco.ExcecaoBancoValorColuna;
import br.com.ralnoTix.excecao.excecaobanco.ExcecaoBancoViolacaoIntegridade;
import br.com.ralnoTix.logger.AbstractLogger;
import br.com.ralnoTix.logger.AbstractLoggerImpl;
import br.com.ralnoTix.logger.TipoOperacao;
import br.com.ralnoTix.util.EntityManagerUtil;
import br.com.ralnoTix.util.datastore.TDataStore;
import br.jus.tjse.binarios.api.exceptions.DataStoreServiceException;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.persistence.Column;
import javax.persistence.EntityManager;
import javax.persistence.EntityNotFoundException;
import javax.persistence.EntityTransaction;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.OneToOne;
import javax.persistence.PersistenceContext;
import javax.persistence.PersistenceException;
import javax.persistence.RollbackException;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaDelete;
import javax.persistence.criteria.CriteriaUpdate;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.hibernate.Criteria;
import org.hibernate.PropertyValueException;
import org.hibernate.Query;
import org.hibernate.ScrollableResults;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.collection.internal.PersistentBag;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Example;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.dialect.Cache71Dialect;
import org.hibernate.dialect.Dialect;
import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.hibernate.exception.ConstraintViolationException;
import org.hibernate.exception.JDBCConnectionException;
import org.hibernate.internal.CriteriaImpl;
import org.hibernate.internal.QueryImpl;
import org.hibernate.internal.SessionImpl;
import org.hibernate.loader.OuterJoinLoader;
import org.hibernate.loader.criteria.CriteriaLoader;
import org.hibernate.persister.entity.OuterJoinLoadable;
import org.hibernate.proxy.HibernateProxy;

/**
 * Implementação padrão das operações genéricas de dados
 * 
 */
@SuppressWarnings({"unchecked"})
public class GenericDAOImpl<T extends Entidade, ID extends Serializable> implements GenericDAO<T, ID> {

	// Texts used when wrapping failures in ExcecaoBanco: the general one for unexpected
	// exceptions, the argument one for IllegalArgumentException and the persistence one for
	// PersistenceException that is not a connection failure.
	public static final String MSG_ERRO_GERAL = "Erro indeterminado na camada de persistência";
	public static final String MSG_ERRO_ARGUMENTOS = "Erro de argumentos";
	public static final String MSG_ERRO_PERSISTENCIA = "Erro de persistência";

	/**
	 * Classe da entidade relacionada a essa implementação de DAO
	 */
	protected final Class<T> persistentClass;

	/**
	 * Classe do identificador da entidade relacionada a essa implementação de DAO
	 */
	protected final Class<ID> keyClass;

	/**
	 * Nome da unidade de persistência
	 */
	private final String persistenceUnitName;

	// Ordering used whenever a caller passes an empty ordering array; the initial empty array adds
	// no ORDER BY. A null array from a caller is not replaced and also adds no ordering.
	private CriterioOrdenacao[] _ordenacaoPadrao = new CriterioOrdenacao[0];
	
	/**
	 * Logger associado a essa camada de persistência
	 */
	private AbstractLogger logger;

	/**
	 * Dialeto do hibernate em uso
	 */
	private Dialect dialect;
	// Built on the first call to createEntityManager from persistenceUnitName and kept for the
	// life of the DAO; rollbackTransaction does nothing while it is still null.
	private EntityManagerUtil emUtil;

	/**
	 * Construtor
	 */
	public GenericDAOImpl() {
		// Walks up from the runtime class until a superclass declared with actual type arguments
		// is found. Example: for BarDAO extends FooDAO and FooDAO extends GenericDAOImpl<Foo,
		// Long>, BarDAO's generic superclass is the plain class FooDAO, the cast throws
		// ClassCastException, the loop retries from FooDAO and yields Foo and Long.
		Class<?> classe = getClass();
		Class<T> entidade = null;
		Class<ID> identificador = null;
		boolean testarPai = true;
		while (testarPai) {
			try {
				// Index 0 is the entity type and index 1 the key type, in the order of this
				// class's type parameters; a superclass whose arguments are still type variables
				// also fails the Class cast and is skipped.
				entidade = (Class<T>) ((ParameterizedType) classe.getGenericSuperclass()).getActualTypeArguments()[0];
				identificador = (Class<ID>) ((ParameterizedType) classe.getGenericSuperclass()).getActualTypeArguments()[1];
				testarPai = false;
			} catch (ClassCastException cce) {
				classe = classe.getSuperclass();
			}
		}
		this.persistentClass = entidade;
		this.keyClass = identificador;
		// The unit name comes from @PersistenceContext on the runtime class and is only used
		// later, when createEntityManager first builds emUtil.
		this.persistenceUnitName = readPersistenceUnitName();
		// Every instance starts with the empty logger defined below, so save and delete record
		// nothing until a subclass calls setLogger.
		setLogger(new LoggerPrintOnly());
	}

	/**
	 * Construtor
	 * 
	 * @param classeEntidade (obrigatório) tipo da entidade
	 * @param classeId (obrigatório) tipo do identificador da entidade
	 */
	public GenericDAOImpl(Class<T> classeEntidade, Class<ID> classeId) {
		// For callers that pass the types explicitly instead of relying on the class hierarchy;
		// the persistence unit and logger are resolved exactly as in the no-argument constructor.
		this.persistentClass = classeEntidade;
		this.keyClass = classeId;
		this.persistenceUnitName = readPersistenceUnitName();
		setLogger(new LoggerPrintOnly());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<T> findAll(CriterioOrdenacao... criteriosOrdenacao) throws ExcecaoBancoConexao, ExcecaoBanco {
		// An empty varargs array means no ordering was given, so the DAO default is used; an
		// explicit null is passed on unchanged and results in no ordering.
		CriterioOrdenacao[] crits = criteriosOrdenacao;
		if (crits != null && crits.length == 0) {
			crits = getOrdenacaoPadrao();
		}
		// findByCriteria opens and closes its own manager without a transaction; a JDBC connection
		// failure becomes ExcecaoBancoConexao built from the SQLException wrapped by Hibernate,
		// other persistence failures and anything else become ExcecaoBanco.
		try {
			return findByCriteria(new Criterion[0], crits);
		} catch (PersistenceException e) {
			if (e.getCause() instanceof JDBCConnectionException) {
				throw new ExcecaoBancoConexao(e.getCause().getCause());
			}
			throw new ExcecaoBanco(MSG_ERRO_PERSISTENCIA, e);
		} catch (Exception e) {
			throw new ExcecaoBanco(MSG_ERRO_GERAL, e);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<T> findAll(EntityManager em, CriterioOrdenacao... criteriosOrdenacao) throws ExcecaoBancoConexao,
			ExcecaoBanco {
		CriterioOrdenacao[] crits = criteriosOrdenacao;
		if (crits != null && crits.length == 0) {
			crits = getOrdenacaoPadrao();
		}
		try {
			// Same as the previous overload but runs on the caller's manager, which stays open;
			// ordering and exception translation are identical.
			return findByCriteria(em, new Criterion[0], crits);
		} catch (PersistenceException e) {
			if (e.getCause() instanceof JDBCConnectionException) {
				throw new ExcecaoBancoConexao(e.getCause().getCause());
			}
			throw new ExcecaoBanco(MSG_ERRO_PERSISTENCIA, e);
		} catch (Exception e) {
			throw new ExcecaoBanco(MSG_ERRO_GERAL, e);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public PageList<T> findAll(int first, int max, boolean count, CriterioOrdenacao... criteriosOrdenacao) 
			throws ExcecaoBancoConexao,	ExcecaoBanco {
		CriterioOrdenacao[] crits = criteriosOrdenacao;
		if (crits != null && crits.length == 0) {
			crits = getOrdenacaoPadrao();
		}
		// This paged variant has no exception translation of its own, so runtime exceptions from
		// Hibernate reach the caller unwrapped. count true adds a row-count query whose result
		// becomes the PageList total; otherwise the total is -1.
		return findByCriteria(first, max, count, new Criterion[0], crits);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public PageList<T> findByExample(T instanciaExemplo, int first, int max, boolean count, CriterioOrdenacao... criteriosOrdenacao) 
			throws ExcecaoBancoConexao, ExcecaoBanco {
		// Delegates with exact matching, so string properties of the example are compared by
		// equality.
		return findByExample(instanciaExemplo, first, max, count, MatchMode.EXACT, criteriosOrdenacao);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<T> findByExample(T instanciaExemplo, int limit, CriterioOrdenacao... criteriosOrdenacao) 
			throws ExcecaoBancoConexao, ExcecaoBanco {
		// first -1 means no offset and limit becomes the maximum row count; with count false no
		// total is computed and only the inner list is returned.
		return findByExample(instanciaExemplo, -1, limit, false, MatchMode.EXACT, criteriosOrdenacao).getListaInterna();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<T> findByExample(T instanciaExemplo, int limit, MatchMode matchMode, CriterioOrdenacao... criteriosOrdenacao) 
			throws ExcecaoBancoConexao, ExcecaoBanco {
		// Same as above with a caller-chosen match mode for the example's string properties.
		return findByExample(instanciaExemplo, -1, limit, false, matchMode, criteriosOrdenacao).getListaInterna();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<T> findByExample(T instanciaExemplo, int limit, EntityManager em, CriterioOrdenacao... criteriosOrdenacao) 
			throws ExcecaoBancoConexao, ExcecaoBanco {
		// Runs on the caller's manager instead of opening one, with exact matching.
		return findByExample(instanciaExemplo, -1, limit, false, MatchMode.EXACT, em, criteriosOrdenacao).getListaInterna();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<T> findByExample(T instanciaExemplo, int limit, EntityManager em, MatchMode matchMode, CriterioOrdenacao... criteriosOrdenacao) 
			throws ExcecaoBancoConexao, ExcecaoBanco {
		return findByExample(instanciaExemplo, -1, limit, false, matchMode, em, criteriosOrdenacao).getListaInterna();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean registryExists(T instanciaExemplo, EntityManager em) throws ExcecaoBancoConexao, ExcecaoBanco {
		// With an identifier on the example the check is a primary-key lookup and every other
		// property is ignored; only without one is the query built from the example's non-null
		// properties.
		if (instanciaExemplo != null && instanciaExemplo.getIdentificador() != null) {
			return findById((ID) instanciaExemplo.getIdentificador(), em) != null;
		}
		// Both -1 values mean no offset and no limit, so every matching row is loaded just to test
		// for emptiness.
		List<T> result = findByExample(instanciaExemplo, -1, -1, false, MatchMode.EXACT, em).getListaInterna();
		return result != null && !result.isEmpty();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean registryExists(T instanciaExemplo) throws ExcecaoBancoConexao, ExcecaoBanco {
		// Same logic, but each lookup opens and closes its own manager and transaction.
		if (instanciaExemplo != null && instanciaExemplo.getIdentificador() != null) {
			return findById((ID) instanciaExemplo.getIdentificador()) != null;
		}
		List<T> result = findByExample(instanciaExemplo, -1, -1, false, MatchMode.EXACT).getListaInterna();
		return result != null && !result.isEmpty();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public T findFirstResult(T instanciaExemplo, CriterioOrdenacao... criteriosOrdenacao)
			throws ExcecaoBancoConexao, ExcecaoBanco {
		// Limit 1 makes the database return at most one row, so which row is first depends on the
		// ordering; with no ordering given the DAO default applies.
		List<T> result = findByExample(instanciaExemplo, 1, criteriosOrdenacao);
		if (result != null && !result.isEmpty()) {
			return result.get(0);
		}
		return null;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public T findFirstResult(T instanciaExemplo, EntityManager em, CriterioOrdenacao... criteriosOrdenacao)
			throws ExcecaoBancoConexao, ExcecaoBanco {
		// Same as above on the caller's manager with exact matching.
		List<T> result = findByExample(instanciaExemplo, 1, em, criteriosOrdenacao);
		if (result != null && !result.isEmpty()) {
			return result.get(0);
		}
		return null;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public T findFirstResult(T instanciaExemplo, MatchMode matchMode, CriterioOrdenacao... criteriosOrdenacao)
			throws ExcecaoBancoConexao, ExcecaoBanco {
		List<T> result = findByExample(instanciaExemplo, 1, matchMode, criteriosOrdenacao);
		if (result != null && !result.isEmpty()) {
			return result.get(0);
		}
		return null;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public T findFirstResult(T instanciaExemplo, MatchMode matchMode, EntityManager em, CriterioOrdenacao... criteriosOrdenacao)
			throws ExcecaoBancoConexao, ExcecaoBanco {
		// Same as above on the caller's manager with the given match mode.
		List<T> result = findByExample(instanciaExemplo, 1, em, matchMode, criteriosOrdenacao);
		if (result != null && !result.isEmpty()) {
			return result.get(0);
		}
		return null;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public PageList<T> findByExample(T instanciaExemplo, int first, int max, boolean count, MatchMode matchMode, CriterioOrdenacao... criteriosOrdenacao) 
			throws ExcecaoBancoConexao, ExcecaoBanco {
		PageList<T> lista = null;
		// Opens a dedicated manager and transaction for the read; the manager is closed in finally
		// whatever the outcome.
		EntityManager aEntityManager = createEntityManager();
		EntityTransaction transaction = aEntityManager.getTransaction();
		CriterioOrdenacao[] crits = criteriosOrdenacao;
		if (crits != null && crits.length == 0) {
			crits = getOrdenacaoPadrao();
		}
		try {
			transaction.begin();
			lista = findByExample(instanciaExemplo, first, max, count, matchMode, aEntityManager, crits);
			transaction.commit();
		} catch (RollbackException rollbackException) {
			rollbackTransaction(transaction);
			if (rollbackException.getCause() instanceof PropertyValueException) {
				throw new ExcecaoBancoValorColuna(rollbackException.getCause());
			}
			if (rollbackException.getCause() instanceof PersistenceException) {
				if (rollbackException.getCause().getCause() instanceof ConstraintViolationException) {
					throw new ExcecaoBancoViolacaoIntegridade(rollbackException.getCause().getCause());
				} else if (rollbackException.getCause() instanceof JDBCConnectionException) {
					throw new ExcecaoBancoConexao(rollbackException.getCause().getCause());
				}
				throw new ExcecaoBanco(MSG_ERRO_PERSISTENCIA, rollbackException.getCause());
			}
			throw new ExcecaoBanco(MSG_ERRO_GERAL, rollbackException.getCause());
		} catch (ExcecaoBanco e) {
			rollbackTransaction(transaction);
			throw e;
		} finally {
			aEntityManager.close();
		}
		return lista;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<T> findByExample(T instanciaExemplo, CriterioOrdenacao... criteriosOrdenacao) 
			throws ExcecaoBancoConexao, ExcecaoBanco {
		List<T> lista = null;
		// Same dedicated manager and transaction as the paged overload; the result is the full,
		// unpaged list.
		EntityManager aEntityManager = createEntityManager();
		EntityTransaction transaction = aEntityManager.getTransaction();
		CriterioOrdenacao[] crits = criteriosOrdenacao;
		if (crits != null && crits.length == 0) {
			crits = getOrdenacaoPadrao();
		}
		try {
			transaction.begin();
			lista = findByExample(instanciaExemplo, aEntityManager, criteriosOrdenacao);
			transaction.commit();
		} catch (ExcecaoBanco e) {
			rollbackTransaction(transaction);
			throw e;
		} finally {
			aEntityManager.close();
		}
		return lista;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<T> findByExample(T instanciaExemplo, MatchMode matchMode, CriterioOrdenacao... criteriosOrdenacao) 
			throws ExcecaoBancoConexao, ExcecaoBanco {
		List<T> lista = null;
		EntityManager aEntityManager = createEntityManager();
		EntityTransaction transaction = aEntityManager.getTransaction();
		CriterioOrdenacao[] crits = criteriosOrdenacao;
		if (crits != null && crits.length == 0) {
			crits = getOrdenacaoPadrao();
		}
		try {
			transaction.begin();
			lista = findByExample(instanciaExemplo, matchMode, aEntityManager, criteriosOrdenacao);
			transaction.commit();
		} catch (ExcecaoBanco e) {
			rollbackTransaction(transaction);
			throw e;
		} finally {
			aEntityManager.close();
		}
		return lista;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<T> findByExample(T instanciaExemplo, EntityManager aEntityManager, CriterioOrdenacao... criteriosOrdenacao) 
			throws ExcecaoBancoConexao,	ExcecaoBanco {
		CriterioOrdenacao[] crits = criteriosOrdenacao;
		if (crits != null && crits.length == 0) {
			crits = getOrdenacaoPadrao();
		}
		// Runs on the caller's manager; createQueryCriteriaByExample begins a transaction on it if
		// none is active and leaves it for the caller to end.
		return findByExample(instanciaExemplo, -1, -1, false, MatchMode.EXACT, aEntityManager, crits).getListaInterna();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<T> findByExample(T instanciaExemplo, MatchMode matchMode, EntityManager aEntityManager, CriterioOrdenacao... criteriosOrdenacao) 
			throws ExcecaoBancoConexao,	ExcecaoBanco {
		CriterioOrdenacao[] crits = criteriosOrdenacao;
		if (crits != null && crits.length == 0) {
			crits = getOrdenacaoPadrao();
		}
		return findByExample(instanciaExemplo, -1, -1, false, matchMode, aEntityManager, crits).getListaInterna();
	}

	/**
	 * Busca paginada por exemplo usando o EntityManager informado
	 */
	public PageList<T> findByExample(T instanciaExemplo, int first, int max, boolean count, 
			MatchMode matchMode, EntityManager aEntityManager, CriterioOrdenacao... criteriosOrdenacao) 
		throws ExcecaoBancoConexao, ExcecaoBanco {
		CriterioOrdenacao[] crits = criteriosOrdenacao;
		if (crits != null && crits.length == 0) {
			crits = getOrdenacaoPadrao();
		}
		try {
			// Builds the query from the example's non-null simple properties plus restrictions on
			// its associations, with the ordering attached.
			Criteria crit = createQueryCriteriaByExample(instanciaExemplo, crits, matchMode, aEntityManager);
			long total = -1;
			if (count) {
				Criteria critCount = createQueryCriteriaByExample(instanciaExemplo, null, matchMode, aEntityManager);
				critCount.setProjection(Projections.rowCount());
				total = (Long) critCount.uniqueResult();
			}
			if (count) {	
				// With count the page is cut by scrolling: doScroll positions the cursor at first,
				// reads up to max rows and derives the total from the last row number, e.g. 100
				// matches with first 10 and max 5 give rows 10 to 14 and a total of 100.
				return doScroll(crit.scroll(), first, max)[0];				
			} else {
				// Without count, offset and limit go into the SQL only when positive, so -1 or 0
				// means none, and the PageList total stays -1 to signal that nothing was counted.
				if (first > 0) {
					crit.setFirstResult(first);
				}
				if (max > 0) {
					crit.setMaxResults(max);
				}
				List<T> result = crit.list();
				return new PageList<T>(result, total);
			}
		} catch (ExcecaoBanco e) {
			throw e;
		} catch (PersistenceException e) {
			if (e.getCause() instanceof JDBCConnectionException) {
				throw new ExcecaoBancoConexao(e.getCause().getCause());
			}
			throw new ExcecaoBanco(MSG_ERRO_PERSISTENCIA, e);
		} catch (IllegalArgumentException e) {
			throw new ExcecaoBanco(MSG_ERRO_ARGUMENTOS, e);
		} catch (Exception e) {
			throw new ExcecaoBanco(MSG_ERRO_GERAL, e);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public T findById(ID id) throws ExcecaoBancoConexao, ExcecaoBanco {
		T item = null;
		// Even a plain lookup runs in its own transaction on a dedicated manager closed before
		// returning, so the returned entity is detached and its lazy associations cannot be loaded
		// afterwards.
		EntityManager aEntityManager = createEntityManager();
		EntityTransaction transaction = aEntityManager.getTransaction();
		try {
			transaction.begin();
			item = findById(id, aEntityManager);
			transaction.commit();
		} catch (RollbackException rollbackException) {
			// Commit failures are mapped exactly as in the paged findByExample above.
			rollbackTransaction(transaction);
			if (rollbackException.getCause() instanceof PropertyValueException) {
				throw new ExcecaoBancoValorColuna(rollbackException.getCause());
			}
			if (rollbackException.getCause() instanceof PersistenceException) {
				if (rollbackException.getCause().getCause() instanceof ConstraintViolationException) {
					throw new ExcecaoBancoViolacaoIntegridade(rollbackException.getCause().getCause());
				} else if (rollbackException.getCause() instanceof JDBCConnectionException) {
					throw new ExcecaoBancoConexao(rollbackException.getCause().getCause());
				}
				throw new ExcecaoBanco(MSG_ERRO_PERSISTENCIA, rollbackException.getCause());
			}
			throw new ExcecaoBanco(MSG_ERRO_GERAL, rollbackException.getCause());
		} finally {
			aEntityManager.close();
		}
		return item;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public T findById(ID id, EntityManager aEntityManager) throws ExcecaoBancoConexao, ExcecaoBanco {
		try {
			// find returns null when no row has this id; save and registryExists rely on that null
			// as the not-found signal.
			return aEntityManager.find(persistentClass, id);
		} catch (PersistenceException e) {
			if (e.getCause() instanceof JDBCConnectionException) {
				throw new ExcecaoBancoConexao(e.getCause().getCause());
			}
			throw new ExcecaoBanco(MSG_ERRO_PERSISTENCIA, e);
		} catch (IllegalArgumentException e) {
			throw new ExcecaoBanco(MSG_ERRO_ARGUMENTOS 
					+ " - provavelmente o Id passado para busca é nulo ou não é do tipo da chave da entidade " 
					+ persistentClass.getName() + " (tipo " + keyClass.getName() + " esperado)", e);
		} catch (Exception e) {
			throw new ExcecaoBanco(MSG_ERRO_GERAL, e);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public PageList<T> findByNamedQuery(String name, Object[] params, int first, int max, boolean count) 
			throws ExcecaoBancoConexao, ExcecaoBanco {
		// The typed null selects the overload taking a CriterioOrdenacao array; a bare null
		// literal would be ambiguous with the varargs Class overload.
		CriterioOrdenacao[] semOrdenacao = null;
		return findByNamedQuery(name, params, first, max, count, semOrdenacao);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public PageList<T> findByNamedQuery(String name, Object[] params, int first, int max, boolean count, CriterioOrdenacao[] orders) 
			throws ExcecaoBancoConexao, ExcecaoBanco {
		// Uses the entity class as the only expected column type, so each row must be one instance
		// of T, and returns the single PageList of the array.
		return (PageList<T>) findByNamedQuery(name, params, first, max, count, orders, getEntityClass())[0];
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<T> findByNamedQuery(String name, Object[] params) throws ExcecaoBancoConexao, ExcecaoBanco {
		CriterioOrdenacao[] semOrdenacao = null;
		return findByNamedQuery(name, params, semOrdenacao);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<T> findByNamedQuery(String name, Object[] params, CriterioOrdenacao[] orders) 
			throws ExcecaoBancoConexao, ExcecaoBanco {
		// -1, -1 and false request every row without counting; only the inner list is returned.
		return findByNamedQuery(name, params, -1, -1, false, orders).getListaInterna();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<?>[] findByNamedQuery(String name, Object[] params, Class<?>... classes) 
			throws ExcecaoBancoConexao,	ExcecaoBanco {
		CriterioOrdenacao[] semOrdenacao = null;
		return findByNamedQuery(name, params, semOrdenacao, classes);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<?>[] findByNamedQuery(String name, Object[] params, CriterioOrdenacao[] orders, Class<?>... classes) 
			throws ExcecaoBancoConexao, ExcecaoBanco {
		// Each PageList holds one selected column, in the order of classes; they are unwrapped
		// into plain lists at the same positions.
		PageList<?>[] paginas = findByNamedQuery(name, params, -1, -1, false, orders, classes);
		List<?>[] listas = new List<?>[paginas.length];
		for (int i = 0; i < paginas.length; i++) {
			listas[i] = paginas[i].getListaInterna();
		}
		return listas;
	}

	/**
	 * Faz a rolagem nos resultados
	 * 
	 * @param res ScrollableResults
	 * @param first primeira linha a ser lida
	 * @param max quantidade máxima de linhas (negativo para todas)
	 * @return PageList[]
	 */
	protected final PageList<T>[] doScroll(ScrollableResults res, int first, int max) {
		// Negative offsets are clamped to 0 because setRowNumber reads negative numbers as
		// positions counted from the end.
		first = first > 0 ? first : 0;
		int i = first;
		int cont = 0;
		List<T> linhas = new ArrayList<T>();
		long total = -1;
		Class[] classes = new Class[1];
		classes[0] = getEntityClass();
		// setRowNumber runs before the counter test, so each pass first moves the cursor; cont++ <
		// max stops after max rows unless max is negative, which reads to the end. Example: first
		// 10 and max 5 over 100 rows read rows 10 to 14 and leave at row 15; max 0 reads nothing.
		while (res.setRowNumber(i) && (cont++ < max || max < 0)) {
			// Only the first column of each row is kept, and it must be an instance of the entity
			// class.
			linhas.add((T) res.get(0));
			// Reaching the last row inside the page gives the total at once as its zero-based
			// number plus one.
			if (res.isLast()) {
				total = res.getRowNumber() + 1;
				break;
			}
			i++;
		}
		// Otherwise the cursor jumps to the last row to count everything: 100 rows end at row
		// number 99 and give 100, while an empty result, where last() is false, gives 0.
		if (total == -1) {
			if (res.last()) {
				total = res.getRowNumber() + 1;	
			} else {
				total = 0;
			}
		}
		// The cursor is released here; all rows needed were already copied into linhas.
		res.close();
		PageList<T> lista = new PageList<T>(linhas, total);
		// tratarParaNamedQuery checks each row against the entity class and rewraps the list with
		// the same total, giving a one-element array.
		List<?>[] result = tratarParaNamedQuery(lista, classes);
		PageList<T>[] retorno = new PageList[result.length];
		for (int indice = 0; indice < result.length; indice++) {
			retorno[indice] = (PageList<T>) result[indice];
		}
		return retorno;
	}

	/**
	 * Faz a rolagem nos resultados
	 * 
	 * @param res ScrollableResults
	 * @param classes Classes
	 * @return PageList[]
	 */
	protected final PageList<?>[] doScroll(
			ScrollableResults res, int first, int max, Class<?>... classes) {
		first = first > 0 ? first : 0;
		int i = first;
		int cont = 0;
		List linhas = new ArrayList();
		long total = -1;
		while (res.setRowNumber(i) && (cont++ < max || max < 0)) {
			// get() returns the whole row as an Object[] even when one item is selected, so
			// tratarParaNamedQuery always takes its array branch for these rows.
			linhas.add(res.get());
			if (res.isLast()) {
				total = res.getRowNumber() + 1;
				break;
			}
			i++;
		}
		if (total == -1) {
			if (res.last()) {
				total = res.getRowNumber() + 1;	
			} else {
				total = 0;
			}
		}
		res.close();
		PageList<?> lista = new PageList<Object>(linhas, total);
		List<?>[] result = tratarParaNamedQuery(lista, classes);
		PageList<?>[] retorno = new PageList[result.length];
		for (int indice = 0; indice < result.length; indice++) {
			retorno[indice] = (PageList<?>) result[indice];
		}
		return retorno;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public PageList<?>[] findByNamedQuery(String name, Object[] params, int first, int max, 
			boolean count, Class<?>... classes) 
		throws ExcecaoBancoConexao,	ExcecaoBanco {
		CriterioOrdenacao[] semOrdenacao = null;
		return findByNamedQuery(name, params, first, max, count, semOrdenacao, classes);
	}
		
	/**
	 * Método que seta o dialect a partir do EntityManager
	 * 
	 * @param em
	 */
	private void setDialect(EntityManager em) {
		// The dialect is read from the session factory behind this manager and stored in the
		// shared field, replacing whatever the previous manager set.
		Session session = em.unwrap(Session.class);
		SessionFactory sessionFactory = session.getSessionFactory();
		dialect = ((SessionFactoryImplementor) sessionFactory).getJdbcServices().getDialect();
	}
	
	/**
	 * Indica se esse dialeto é um dialeto para o Cache
	 * @return true se o dialeto é do Cache ou false caso contrário
	 */
	private boolean isCacheDialect() {
		// instanceof also accepts subclasses of Cache71Dialect; a null dialect, before any manager
		// was prepared, counts as not Cache.
		if (dialect != null && dialect instanceof Cache71Dialect) return true;
		return false;
	}
	
	/**
	 * Indica se esse dialeto é um dialeto para o Cache
	 * @param em
	 * @return true se o dialeto é do Cache ou false caso contrário
	 */
	private boolean isCacheDialect(EntityManager em) {
		// Refreshes the field from this manager first, so the answer matches the database behind
		// em.
		setDialect(em);
		return isCacheDialect();
	}
	
	/**
	 * Tratar order para Hibernate
	 * @param q
	 * @return
	 */
	protected Query queryComOrder(Query q, EntityManager em, CriterioOrdenacao[] orders) throws ExcecaoBanco {
		try {
			// Reading the HQL text needs Hibernate's QueryImpl; any failure here, including a
			// named query of another implementation class, surfaces as ExcecaoBanco, which the
			// named-query callers discard to keep the original query.
			String hql = ((QueryImpl) q).getQueryString();
			
			//caso o banco seja o Cache, troca as HQLs para o padrão dele
			boolean cacheDialect = isCacheDialect(em);
			// The rewrite depends only on the dialect and runs whether or not orders were given.
			if (cacheDialect) {
				// Every standalone select, matched case-insensitively on word boundaries, first
				// receives nolock() as an extra leading item of its select list; this extra item
				// is why tratarParaNamedQuery skips the first column under this dialect.
				hql = hql.replaceAll(
						"\\b[sS][eE][lL][eE][cC][tT]\\b",
						"select nolock(), ");
				// A select distinct that just received the prefix is folded into nolockdistinct(),
				// e.g. select distinct e from E e becomes select nolockdistinct(), followed by e
				// from E e.
				hql = hql.replaceAll(
						"[sS][eE][lL][eE][cC][tT][\\s]*[nN][oO][lL][oO][cC][kK][\\(][\\)][\\,][\\s]*[dD][iI][sS][tT][iI][nN][cC][tT]",
						"select nolockdistinct(), ");
				// These replacements strip the prefix, plain or nolockdistinct, from subqueries
				// opened after in, =, a comma, exists or nvl, so only the outer select keeps the
				// extra item; words between the parenthesis and select are allowed. Example: in
				// (select nolock(), x.id from X x) returns to in (select followed by x.id, with
				// extra spaces that HQL ignores.
				hql = hql.replaceAll(
						"[iI][nN][\\s]*[\\(][\\s\\w\\d]*[sS][eE][lL][eE][cC][tT][\\s]*[nN][oO][lL][oO][cC][kK][\\(][\\)][\\,]",
							"in (select ");
				hql = hql.replaceAll(
						"[iI][nN][\\s]*[\\(][\\s\\w\\d]*[sS][eE][lL][eE][cC][tT][\\s]*[nN][oO][lL][oO][cC][kK][dD][iI][sS][tT][iI][nN][cC][tT][\\(][\\)][\\,]",
						"in (select ");
				hql = hql.replaceAll(
						"[\\=][\\s]*[\\(][\\s\\w\\d]*[sS][eE][lL][eE][cC][tT][\\s]*[nN][oO][lL][oO][cC][kK][\\(][\\)][\\,]",
							"= (select ");
				hql = hql.replaceAll(
						"[\\=][\\s]*[\\(][\\s\\w\\d]*[sS][eE][lL][eE][cC][tT][\\s]*[nN][oO][lL][oO][cC][kK][dD][iI][sS][tT][iI][nN][cC][tT][\\(][\\)][\\,]",
						"= (select ");
				hql = hql.replaceAll(
						"[\\,][\\s]*[\\(][\\s\\w\\d]*[sS][eE][lL][eE][cC][tT][\\s]*[nN][oO][lL][oO][cC][kK][\\(][\\)][\\,]",
							", (select ");
				hql = hql.replaceAll(
						"[\\,][\\s]*[\\(][\\s\\w\\d]*[sS][eE][lL][eE][cC][tT][\\s]*[nN][oO][lL][oO][cC][kK][dD][iI][sS][tT][iI][nN][cC][tT][\\(][\\)][\\,]",
						", (select ");
				hql = hql.replaceAll(
						"[eE][xX][iI][sS][tT][sS][\\s]*[\\(][\\s\\w\\d]*[sS][eE][lL][eE][cC][tT][\\s]*[nN][oO][lL][oO][cC][kK][\\(][\\)][\\,]",
							"exists (select ");
				hql = hql.replaceAll(
						"[eE][xX][iI][sS][tT][sS][\\s]*[\\(][\\s\\w\\d]*[sS][eE][lL][eE][cC][tT][\\s]*[nN][oO][lL][oO][cC][kK][dD][iI][sS][tT][iI][nN][cC][tT][\\(][\\)][\\,]",
						"exists (select ");
				hql = hql.replaceAll(
						"[nN][vV][lL][\\(][\\s\\w\\d]*[\\(][\\s\\w\\d]*[sS][eE][lL][eE][cC][tT][\\s]*[nN][oO][lL][oO][cC][kK][\\(][\\)][\\,]",
							"nvl ((select ");
				hql = hql.replaceAll(
						"[nN][vV][lL][\\(][\\s\\w\\d]*[\\(][\\s\\w\\d]*[sS][eE][lL][eE][cC][tT][\\s]*[nN][oO][lL][oO][cC][kK][dD][iI][sS][tT][iI][nN][cC][tT][\\(][\\)][\\,]",
						"nvl ((select ");
			}
			
            // The final text is compiled into a new Query on the session; this object replaces the
            // named one, so settings made on the named query object are not carried over.
            Session session = em.unwrap(Session.class);
            // Each usable criterion becomes its field plus ASC or DESC; null entries and entries
            // without a field are dropped. Orders e.nome ascending and e.data descending append
            // order by e.nome ASC , e.data DESC at the very end of the text.
            if (orders != null && orders.length != 0) {
        		List<String> values = new ArrayList<>();
        		for (CriterioOrdenacao order : orders) {
        			if (order != null && order.getCampo() != null) {
        				String value = order.getCampo() + (order.isAsc() ? " ASC " : " DESC ");
        				values.add(value);
        			}
        		}
        		int size = values.size();
        		// All entries dropped: the text, possibly rewritten for the dialect, is compiled
        		// without ordering.
        		if (size == 0) {
        			return session.createQuery(hql);
        		} 
        		hql += " order by " + values.get(0); 
        		for (int i = 1; i < size; i++) {
        			hql += ", " + values.get(i);
        		}
        	} 
        	
			return session.createQuery(hql);
		} catch (Exception e) {
			throw new ExcecaoBanco("Erro ao tentar usar order em uma Query.", e);
		}
	}

	/**
	 * {@inheritDoc}
	 */	
	@Override
	public PageList<?>[] findByNamedQuery(String name, Object[] params, int first, int max, 
			boolean count, CriterioOrdenacao[] orders, Class<?>... classes) 
		throws ExcecaoBancoConexao,	ExcecaoBanco {
		PageList<?>[] retorno = null;
		long total = -1;
		// Owns manager and transaction; results are fully read before commit and the manager is
		// closed in finally.
		EntityManager aEntityManager = createEntityManager();
		EntityTransaction transaction = aEntityManager.getTransaction();
		try {
			transaction.begin();
			Session session = aEntityManager.unwrap(Session.class);
			Query query = session.getNamedQuery(name);
			try {
				// An ExcecaoBanco from the rewrite is discarded, so the named query then runs as
				// declared, without the requested ordering or the dialect rewrite.
				query = queryComOrder(query, aEntityManager, orders);
			} catch (ExcecaoBanco banco) {
			}
			// Parameters are positional and 1-based: params[0] binds ?1, which Hibernate 5.1 binds
			// by the name "1". params must not be null.
			for (int i = 0; i < params.length; i++) {
				query.setParameter(String.valueOf(i + 1), params[i]);
			}
			if (count) {
				// With count, paging is done by doScroll, which also fills each PageList's total;
				// the commit is issued here because this return skips the commit below.
				retorno = doScroll(((QueryImpl) query).scroll(), first, max, classes);
				transaction.commit();
				return retorno;
			}
			// Without count only positive offset and limit are applied and totals stay -1.
			if (first > 0) {
				query.setFirstResult(first);
			}
			if (max > 0) {
				query.setMaxResults(max);
			}
			List linhas = query.list();
			PageList<?> lista = new PageList<Object>(linhas, total);
			// Splits each row into one list per expected class and checks types; a mismatch raises
			// IllegalArgumentException or ClassCastException, caught below with the query name in
			// the message.
			List[] result = tratarParaNamedQuery(lista, classes);
			retorno = new PageList[result.length];
			for (int i = 0; i < result.length; i++) {
				retorno[i] = (PageList<?>) result[i];
			}
			transaction.commit();
		} catch (ClassCastException e) {
			rollbackTransaction(transaction);
			throw new ExcecaoBanco(e.getMessage() + " Verifique a NamedQuery '" + name 
					+ "' e os locais onde ela à chamada.",
				MSG_ERRO_GERAL, e);
		} catch (IllegalArgumentException e) {
			rollbackTransaction(transaction);
			throw new ExcecaoBanco(e.getMessage() + " Verifique a NamedQuery '" + name 
					+ "' e os locais onde ela à chamada.",
				MSG_ERRO_GERAL, e);
		} catch (IllegalStateException e) {
			rollbackTransaction(transaction);
			throw new ExcecaoBanco("Chamada de UPDATE ou DELETE num comando que devia ser query.", e);
		} catch (PersistenceException e) {
			// Every failure rolls back before translation; connection failures are recognized
			// through the cause as elsewhere.
			rollbackTransaction(transaction);
			if (e.getCause() instanceof JDBCConnectionException) {
				throw new ExcecaoBancoConexao(e.getCause().getCause());
			}
			throw new ExcecaoBanco(MSG_ERRO_PERSISTENCIA, e);
		} catch (Exception e) {
			rollbackTransaction(transaction);
			throw new ExcecaoBanco(MSG_ERRO_GERAL, e);
		} finally {
			aEntityManager.close();
		}
		return retorno;
	}
	
	/**
	 * Trata os resultados das queries para separar as entidades
	 * 
	 * @param lista
	 * @param classes
	 * @return List<_>[]
	 */
	private List<?>[] tratarParaNamedQuery(List<?> lista, Class<?>[] classes) 
			throws IllegalArgumentException, ClassCastException {
		// Only a PageList input keeps a total; a plain list yields plain lists with no total.
		boolean page = false;
		long total = -1;
		if (lista instanceof PageList) {
			page = true;
			total = ((PageList<?>) lista).getTotal();
		}
		// One output list per expected class, filled column by column so that column i of every
		// row lands in list i.
		List[] retorno = new List[classes.length];
		for (int i = 0; i < classes.length; i++) {
			retorno[i] = new ArrayList<Object>();
		}
		// Under the Cache dialect each row carries the extra leading column added by the select
		// rewrite, so reading starts at column 1; the dialect comes from the shared field last set
		// by createEntityManager or queryComOrder.
		int initCol = isCacheDialect() ? 1 : 0;
		for (Object object : lista) {
			if (object instanceof Object[]) {
				Object[] array = (Object[]) object;
				// The column count must match exactly: classes A and B require rows of two items,
				// or three under the Cache dialect; a row of a and b puts a in list 0 and b in
				// list 1.
				if (classes.length != array.length - initCol) {
					throw new IllegalArgumentException(
							"O número das classes usadas como argumento não corresponde ao número de retornos do banco.");
				}
				for (int i = 0; i < classes.length; i++) {
					// Null columns skip the type check and are added as null, keeping the lists
					// aligned by row.
					if ((array[i + initCol] != null)
							&& !classes[i].isInstance(array[i + initCol])) {
						throw new ClassCastException("Classe '" + classes[i].getName()
							+ "' passada não corresponde à classe do retorno do banco '"
							+ array[i + initCol].getClass().getName() + "'.");
					} 
					retorno[i].add(array[i + initCol]);
				}
			} else {
				// A row that is not an array is a single selected item, valid only when exactly
				// one class is expected.
				if (classes.length != 1) {
					throw new IllegalArgumentException(
							"O número das classes usadas como argumento não corresponde ao número de retornos do banco.");
				}
				if (classes[0].isInstance(object)) {
					retorno[0].add(object);
				} else {
					throw new ClassCastException("Classe '" + classes[0].getName()
							+ "' passada não corresponde à classe do retorno do banco '"
							+ object.getClass().getName() + "'.");
				}
			}
		}
		// Rewraps each column list with the input's total so callers receive PageLists.
		if (page) {
			for (int i = 0; i < retorno.length; i++) {
				retorno[i] = new PageList<Object>(retorno[i], total);
			}
		}
		return retorno;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public PageList<?>[] findByNamedQueryAndNamedParams(String name, Map<String, ? extends Object> params, 
			int first, int max, boolean count, Class<?>... classes) 
		throws ExcecaoBancoConexao, ExcecaoBanco {
		PageList<?>[] lista = null;
		// Runs the general named-parameter query in its own transaction with no ordering; commit
		// failures go through the same cause mapping as findById.
		EntityManager aEntityManager = createEntityManager();
		EntityTransaction transaction = aEntityManager.getTransaction();
		CriterioOrdenacao[] semOrdenacao = null;
		try {
			transaction.begin();
			lista = findByNamedQueryAndNamedParams(name, params, first, max, count, semOrdenacao, aEntityManager, classes);
			transaction.commit();
		} catch (RollbackException rollbackException) {
			rollbackTransaction(transaction);
			if (rollbackException.getCause() instanceof PropertyValueException) {
				throw new ExcecaoBancoValorColuna(rollbackException.getCause());
			}
			if (rollbackException.getCause() instanceof PersistenceException) {
				if (rollbackException.getCause().getCause() instanceof ConstraintViolationException) {
					throw new ExcecaoBancoViolacaoIntegridade(rollbackException.getCause().getCause());
				} else if (rollbackException.getCause() instanceof JDBCConnectionException) {
					throw new ExcecaoBancoConexao(rollbackException.getCause().getCause());
				}
				throw new ExcecaoBanco(MSG_ERRO_PERSISTENCIA, rollbackException.getCause());
			}
			throw new ExcecaoBanco(MSG_ERRO_GERAL, rollbackException.getCause());
		} finally {
			aEntityManager.close();
		}
		return lista;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public PageList<?>[] findByNamedQueryAndNamedParams(String name, Map<String, ? extends Object> params, 
		int first, int max, boolean count, CriterioOrdenacao[] orders, EntityManager em, Class<?>... classes) 
		throws ExcecaoBancoConexao,	ExcecaoBanco {
		PageList<?>[] retorno = null;
		long total = -1;
		try {
			// Begins a transaction only if the caller has none; a transaction begun here is
			// neither committed nor rolled back by this method.
			if (!em.getTransaction().isActive()) {
				em.getTransaction().begin();
			}
			Session session = em.unwrap(Session.class);
			Query query = session.getNamedQuery(name);
			try {
				query = queryComOrder(query, em, orders);
			} catch (ExcecaoBanco banco) {
			}
			// java.util.List values are bound with setParameterList, which expands a parameter
			// used as in (:ids) to one placeholder per element, e.g. a list of three ids gives
			// three placeholders; every other value goes through setParameter.
			for (Map.Entry<String, ? extends Object> param : params.entrySet()) {
				if (param.getValue() instanceof List) {
					query.setParameterList(param.getKey(), (List<?>) param.getValue());
				} else {
					query.setParameter(param.getKey(), param.getValue());
				}
			}
			// count switches to scrolling and returns before the plain list path; totals then come
			// from doScroll.
			if (count) {
				return doScroll(((QueryImpl) query).scroll(), first, max, classes);
			}
			if (first > 0) {
				query.setFirstResult(first);
			}
			if (max > 0) {
				query.setMaxResults(max);
			}
			List linhas = query.list();
			PageList<?> lista = new PageList<Object>(linhas, total);
			List[] result = tratarParaNamedQuery(lista, classes);
			retorno = new PageList[result.length];
			for (int i = 0; i < result.length; i++) {
				retorno[i] = (PageList<?>) result[i];
			}
			return retorno;
		} catch (ClassCastException e) {
			throw new ExcecaoBanco(e.getMessage() + " Verifique a NamedQuery '" + name 
					+ "' e os locais onde ela é chamada.",
				MSG_ERRO_GERAL, e);
		} catch (IllegalArgumentException e) {
			throw new ExcecaoBanco(e.getMessage() + " Verifique a NamedQuery '" + name 
					+ "' e os locais onde ela é chamada.",
				MSG_ERRO_GERAL, e);
		} catch (IllegalStateException e) {
			throw new ExcecaoBanco("Chamada de UPDATE ou DELETE num comando que devia ser query.", e);
		} catch (PersistenceException e) {
			if (e.getCause() instanceof JDBCConnectionException) {
				throw new ExcecaoBancoConexao(e.getCause().getCause());
			}
			throw new ExcecaoBanco(MSG_ERRO_PERSISTENCIA, e);
		} catch (Exception e) {
			throw new ExcecaoBanco(MSG_ERRO_GERAL, e);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public PageList<T> findByNamedQueryAndNamedParams(String name, Map<String, ? extends Object> params, 
			int first, int max, boolean count) 
		throws ExcecaoBancoConexao, ExcecaoBanco {
		// The typed null again selects the CriterioOrdenacao array overload over the varargs Class
		// one.
		CriterioOrdenacao[] semOrdenacao = null;
		return findByNamedQueryAndNamedParams(name, params, first, max, count, semOrdenacao);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public PageList<T> findByNamedQueryAndNamedParams(String name, Map<String, ? extends Object> params, 
			int first, int max, boolean count, CriterioOrdenacao[] orders) 
		throws ExcecaoBancoConexao, ExcecaoBanco {
		PageList<T> lista = null;
		// Same own-transaction wrapper, typed to the entity class so the single PageList can be
		// cast to PageList<T>.
		EntityManager aEntityManager = createEntityManager();
		EntityTransaction transaction = aEntityManager.getTransaction();
		try {
			transaction.begin();
			lista = (PageList<T>) findByNamedQueryAndNamedParams(
					name, params, first, max, count, orders, aEntityManager, getEntityClass())[0];
			transaction.commit();
		} catch (RollbackException rollbackException) {
			rollbackTransaction(transaction);
			if (rollbackException.getCause() instanceof PropertyValueException) {
				throw new ExcecaoBancoValorColuna(rollbackException.getCause());
			}
			if (rollbackException.getCause() instanceof PersistenceException) {
				if (rollbackException.getCause().getCause() instanceof ConstraintViolationException) {
					throw new ExcecaoBancoViolacaoIntegridade(
							rollbackException.getCause().getCause());
				} else if (rollbackException.getCause() instanceof JDBCConnectionException) {
					throw new ExcecaoBancoConexao(
							rollbackException.getCause().getCause());
				}
				throw new ExcecaoBanco(MSG_ERRO_PERSISTENCIA, rollbackException.getCause());
			}
			throw new ExcecaoBanco(MSG_ERRO_GERAL, rollbackException.getCause());
		} finally {
			aEntityManager.close();
		}
		return lista;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<T> findByNamedQueryAndNamedParams(String name, Map<String, ? extends Object> params, int limit, 
			EntityManager em, CriterioOrdenacao[] orders) 
		throws ExcecaoBancoConexao,	ExcecaoBanco {
		// limit becomes max with no offset and no count; only the inner list is returned.
		return findByNamedQueryAndNamedParams(name, params, -1, limit, false, orders, em).getListaInterna();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<T> findByNamedQueryAndNamedParams(String name, Map<String, ? extends Object> params, int limit, CriterioOrdenacao[] orders) 
		throws ExcecaoBancoConexao,	ExcecaoBanco {
		return findByNamedQueryAndNamedParams(name, params, -1, limit, false, orders).getListaInterna();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<T> findByNamedQueryAndNamedParams(String name, Map<String, ? extends Object> params, int limit) 
		throws ExcecaoBancoConexao,	ExcecaoBanco {
		CriterioOrdenacao[] semOrdenacao = null;
		return findByNamedQueryAndNamedParams(name, params, -1, limit, false, semOrdenacao).getListaInterna();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public PageList<T> findByNamedQueryAndNamedParams(String name, Map<String, ? extends Object> params, int first, int max, 
			boolean count, CriterioOrdenacao[] orders, EntityManager em) 
		throws ExcecaoBancoConexao,	ExcecaoBanco {
		// Expects one entity per row and returns the single PageList of the array.
		return (PageList<T>) findByNamedQueryAndNamedParams(name, params, first, max, count, orders, em, getEntityClass())[0];
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<T> findByNamedQueryAndNamedParams(String name, Map<String, ? extends Object> params) 
			throws ExcecaoBancoConexao, ExcecaoBanco {
		CriterioOrdenacao[] semOrdenacao = null;
		return findByNamedQueryAndNamedParams(name, params, semOrdenacao);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<T> findByNamedQueryAndNamedParams(String name, Map<String, ? extends Object> params, EntityManager em) 
			throws ExcecaoBancoConexao, ExcecaoBanco {
		CriterioOrdenacao[] semOrdenacao = null;
		return findByNamedQueryAndNamedParams(name, params, semOrdenacao, em);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<T> findByNamedQueryAndNamedParams(String name, Map<String, ? extends Object> params, CriterioOrdenacao[] orders) 
			throws ExcecaoBancoConexao, ExcecaoBanco {
		// Every matching row, no count, in its own transaction.
		return findByNamedQueryAndNamedParams(name, params, -1, -1, false, orders).getListaInterna();
	}	

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<T> findByNamedQueryAndNamedParams(String name, Map<String, ? extends Object> params, CriterioOrdenacao[] orders, EntityManager em) 
			throws ExcecaoBancoConexao, ExcecaoBanco {
		return findByNamedQueryAndNamedParams(name, params, -1, -1, false, orders, em).getListaInterna();
	}	
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<?>[] findByNamedQueryAndNamedParams(String name, Map<String, ? extends Object> params, Class<?>... classes) 
		throws ExcecaoBancoConexao,	ExcecaoBanco {
		CriterioOrdenacao[] semOrdenacao = null;
		return findByNamedQueryAndNamedParams(name, params, semOrdenacao, classes);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<?>[] findByNamedQueryAndNamedParams(String name, Map<String, ? extends Object> params, EntityManager em, Class<?>... classes) 
		throws ExcecaoBancoConexao,	ExcecaoBanco {
		CriterioOrdenacao[] semOrdenacao = null;
		return findByNamedQueryAndNamedParams(name, params, semOrdenacao, em, classes);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<?>[] findByNamedQueryAndNamedParams(String name, Map<String, ? extends Object> params, CriterioOrdenacao[] orders, 
			EntityManager em, Class<?>... classes) 
		throws ExcecaoBancoConexao,	ExcecaoBanco {
		// Runs on the caller's manager and unwraps each column's PageList into a plain list at the
		// same position.
		PageList<?>[] paginas = findByNamedQueryAndNamedParams(name, params, -1, -1, false, orders, em, classes);
		List<?>[] listas = new List<?>[paginas.length];		
		for (int i = 0; i < paginas.length; i++) {
			listas[i] = paginas[i].getListaInterna();
		}		
		return listas;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<?>[] findByNamedQueryAndNamedParams(String name, Map<String, ? extends Object> params, CriterioOrdenacao[] orders, 
			Class<?>... classes) 
		throws ExcecaoBancoConexao,	ExcecaoBanco {
		PageList<?>[] paginas = null;
		// The query runs inside the transaction; the page lists are unwrapped after the manager is
		// closed, which works because their contents were already read.
		EntityManager aEntityManager = createEntityManager();
		EntityTransaction transaction = aEntityManager.getTransaction();
		try {
			transaction.begin();
			paginas = findByNamedQueryAndNamedParams(name, params, -1, -1, false, orders, aEntityManager, classes);
			transaction.commit();
		} catch (RollbackException rollbackException) {
			rollbackTransaction(transaction);
			if (rollbackException.getCause() instanceof PropertyValueException) {
				throw new ExcecaoBancoValorColuna(rollbackException.getCause());
			}
			if (rollbackException.getCause() instanceof PersistenceException) {
				if (rollbackException.getCause().getCause() instanceof ConstraintViolationException) {
					throw new ExcecaoBancoViolacaoIntegridade(
							rollbackException.getCause().getCause());
				} else if (rollbackException.getCause() instanceof JDBCConnectionException) {
					throw new ExcecaoBancoConexao(
							rollbackException.getCause().getCause());
				}
				throw new ExcecaoBanco(MSG_ERRO_PERSISTENCIA, rollbackException.getCause());
			}
			throw new ExcecaoBanco(MSG_ERRO_GERAL, rollbackException.getCause());
		} finally {
			aEntityManager.close();
		}
		List<?>[] listas = new List<?>[paginas.length];		
		for (int i = 0; i < paginas.length; i++) {
			listas[i] = paginas[i].getListaInterna();
		}		
		return listas;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public Class<T> getEntityClass() {
		return persistentClass;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Class<ID> getEntityIdClass() {
		return keyClass;
	}
	
	/**
	 * Obtém o EntityManager da thread atual, criando o utilitário se necessário
	 * @return EntityManager
	 */
	private EntityManager createEntityManager() {

		// emUtil is built once, on first use, with the unit name read by the constructor.
		if (emUtil == null) {
			emUtil = new EntityManagerUtil(persistenceUnitName);
		}

		// Every method of this class that obtains a manager here closes it in a finally block.
		EntityManager em = emUtil.getEntityManagerByThread();
		//seta o  dialeto agora qdo obtemos um novo EM
		setDialect(em);
		// Since the dialect was just overwritten, isCacheDialect() and tratarParaNamedQuery now
		// follow the database of this manager.
		return em;

	}

	/**
	 * Lê o nome da unidade de persistência (se existir)
	 * 
	 * @return Nome da unidade de persistência encontrada ou null se não encontrar anotação
	 */
	private String readPersistenceUnitName() {

		// Looks only at the runtime class: first a class-level @PersistenceContext, then its own
		// declared fields, returning the unitName of the first annotated one found; superclass
		// fields are not searched and null results when nothing is annotated.
		PersistenceContext anotacaoPersistenceContext = this.getClass().getAnnotation(PersistenceContext.class);

		if (anotacaoPersistenceContext != null) {

			return anotacaoPersistenceContext.unitName();

		} else {

			Field[] atributos = this.getClass().getDeclaredFields();

			for (Field atributo : atributos) {
				anotacaoPersistenceContext = atributo.getAnnotation(PersistenceContext.class);

				if (anotacaoPersistenceContext != null) {

					return anotacaoPersistenceContext.unitName();

				}
			}
		}

		return null;
	}

	/**
	 * "Consulta" para buscar uma lista de dados relacionada aos critérios indicados.<br/>
	 */
	protected List<T> findByCriteria(EntityManager aEntityManager, Criterion[] criterion, CriterioOrdenacao[] criteriosOrdenacao) {
	    // All rows, no count; the caller's manager stays open.
	    return findByCriteria(aEntityManager, -1, -1, false, criterion, criteriosOrdenacao).getListaInterna();
	}

	/**
	 * @param criterion
	 * @param criteriosOrdenacao
	 * @return List
	 * @throws ExcecaoBanco
	 */
	protected List<T> findByCriteria(Criterion[] criterion, CriterioOrdenacao[] criteriosOrdenacao) throws ExcecaoBanco {
	    // All rows, no count, on a manager opened and closed by the called overload.
	    return findByCriteria(-1, -1, false, criterion, criteriosOrdenacao).getListaInterna();
	}

	/**
	 * @param firstResult
	 * @param maxResults
	 * @param doCounting
	 * @param criterion
	 * @param criteriosOrdenacao
	 * @return PageList<T>
	 * @throws ExcecaoBanco
	 */
	@SuppressWarnings("deprecation")
	protected PageList<T> findByCriteria(int firstResult, int maxResults, boolean doCounting, 
			Criterion[] criterion, CriterioOrdenacao[] criteriosOrdenacao) throws ExcecaoBanco {
		PageList<T> list = null;
		// No transaction is begun for this read; the list is fully loaded by crit.list() before
		// the manager is closed.
		EntityManager aEntityManager = this.createEntityManager();
		try {
			list = findByCriteria(aEntityManager, firstResult, maxResults, doCounting, criterion, criteriosOrdenacao);
		} finally {
			aEntityManager.close();
		}
		return list;
	}

	/**
	 * @param aEntityManager
	 * @param firstResult
	 * @param maxResults
	 * @param doCounting
	 * @param criterion
	 * @param criteriosOrdenacao
	 * @return PageList<T>
	 */
	@SuppressWarnings("unchecked")
	protected PageList<T> findByCriteria(EntityManager aEntityManager, int firstResult, int maxResults, 
						boolean doCounting, Criterion[] criterion, CriterioOrdenacao[] criteriosOrdenacao) {
		List<T> lista = null;
		long total = -1;
        // getDelegate is cast to SessionImpl, so this works only on Hibernate-backed managers.
        SessionImpl session = (SessionImpl) aEntityManager.getDelegate();
	    Criteria crit = session.createCriteria(getEntityClass());
	    // The count criteria gets the same restrictions but no ordering or paging, so its row
	    // count is the total of all matches, e.g. 42 matches with maxResults 10 give 10 rows and
	    // total 42.
	    Criteria critCount = session.createCriteria(getEntityClass());
	    for (Criterion c : criterion) {
	    	crit.add(c);
	    	critCount.add(c);
	    }
	    addOrderListInCriteria(criteriosOrdenacao, crit);
	    // Only positive values are applied: -1 means no offset or no limit.
	    if (firstResult > 0) {
	    	crit.setFirstResult(firstResult);
	    }
	    if (maxResults > 0) {
	    	crit.setMaxResults(maxResults);
	    }
	    // Without counting the total stays -1.
	    if (doCounting) {
	    	critCount.setProjection(Projections.rowCount());
	    	total = (Long) critCount.uniqueResult();
	    }
	    lista = crit.list();
	    return new PageList<T>(lista, total);
	}


	/**
	 * Método para obter a String de uma query a partir de um objeto Criteria
	 * @param criteria
	 * @return String
	 */
	public String stringFromCriteria(Criteria criteria) {
		try {
			// Produces the SQL by building the loader Hibernate uses for this criteria, for the
			// first implementor of the entity name, and reading OuterJoinLoader's private sql
			// field by reflection; nothing is executed, and any failure, such as a criteria of
			// another implementation class, returns an empty string.
			CriteriaImpl criteriaImpl = (CriteriaImpl) criteria;
			SessionImpl sessao = (SessionImpl) criteriaImpl.getSession();
			SessionFactoryImplementor factory = (SessionFactoryImplementor) sessao.getSessionFactory();
			String[] implementors = factory.getImplementors(criteriaImpl.getEntityOrClassName());
			CriteriaLoader loader = new CriteriaLoader(
					(OuterJoinLoadable) factory.getEntityPersister(implementors[0]), 
					factory, 
					criteriaImpl, 
					implementors[0], 
					sessao.getLoadQueryInfluencers()
			);
			Field campoSql =
				OuterJoinLoader.class.getDeclaredField("sql");
			campoSql.setAccessible(true);
			return (String) campoSql.get(loader);
		} catch (Exception e) {
			return "";
		}
	}
	
	
	/**
	 * Salva dados binários (byte array) dos atributos TDataStore num Data Store
	 * 
	 * @param entidade
	 * @return
	 * @throws ExcecaoBanco
	 * @throws DataStoreServiceException
	 * @throws IllegalAccessException
	 */
	private T saveBinaryFileDataStore(T entidade) throws ExcecaoBanco, DataStoreServiceException, IllegalAccessException {
		
		//busca na classe da entidade por qq atributo q seja TDataStore
		Field[] fields = entidade.getClass().getDeclaredFields();
		// Only fields declared on the entity's own class and typed exactly TDataStore are handled;
		// inherited fields and subclasses of TDataStore are not.
		for (Field field : fields) {
			
			//encontrou atributo do tipo TDataStore... manda gravar o byte array q tem dentro
			if (field.getType().equals(TDataStore.class)) {
				
				try {
					
					// Access is opened temporarily so private fields can be read, then restored to
					// its previous state.
					boolean acessivel = field.isAccessible();
					field.setAccessible(true);
					TDataStore dataStore = (TDataStore) field.get(entidade);
					byte[] file = dataStore == null ? null : dataStore.getArquivo();
					// A field without an array, left empty or already stored and cleared, is
					// skipped and keeps its uuid.
					if (file != null) {
						//salva o byte array no data storage
						dataStore.setUuid(TDataStore.dsProxy.save(file));
						dataStore.setArquivo(null);
					}
					field.setAccessible(acessivel);
					
				} catch (IllegalArgumentException | IllegalAccessException e) {
					throw new ExcecaoBanco("Falha ao tentar gravar arquivo binário.", e);
				}
			}
		}
		
		// The same object is returned, its processed TDataStore fields now holding uuids and no
		// arrays.
		return entidade;
		
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public T save(T entidade, EntityManager aEntityManager) 
			throws ExcecaoBancoValorColuna, ExcecaoBancoViolacaoIntegridade, ExcecaoBancoConexao, ExcecaoBanco {
		try {
			T entidadeOld = null;
			TipoOperacao operacao;
			try {
				// Indica casos de INSERT: entidade sem identificador
				if (entidade.getIdentificador() == null) {
					operacao = TipoOperacao.INSERT;
				} else {
					// Indica que é ou um INSERT ou UPDATE (depende
					// se inseriu com ou sem PK - SeqGen) 
					// e a forma de diferenciar é buscar no banco
					entidadeOld = findById((ID) entidade.getIdentificador(), aEntityManager);
					// Example: an entity with an assigned id 15 that no row has yet is an INSERT;
					// if row 15 exists it is an UPDATE, and the loaded row stays managed in
					// aEntityManager, so the merge below copies the new state onto it.
					operacao = entidadeOld == null ? TipoOperacao.INSERT : TipoOperacao.UPDATE;
				}
			} catch (ExcecaoBancoEntidadeNaoGerenciada e) {
				operacao = TipoOperacao.INSERT;
			}
			// Before-hooks receive the caller's object ahead of the binary upload and the merge,
			// so changes they make are part of what gets saved.
			if (operacao == TipoOperacao.INSERT) {
				beforeInsert(entidade, aEntityManager);
			} else if (operacao == TipoOperacao.UPDATE) {
				beforeUpdate(entidade, aEntityManager);
			}	
			
			//faz o tratamento de salvar um eventual arquivo binário num DataStore
			entidade = saveBinaryFileDataStore(entidade);
			
			// merge returns the managed instance, which must be used from here on; the argument
			// itself does not become managed. Nothing is flushed here, so constraint failures can
			// appear later at flush or commit.
			T entidadeSalva = aEntityManager.merge(entidade);
			// A proxy returned by merge is replaced by its loaded implementation, so hooks, the
			// logger and the caller receive the real entity class.
			if (entidadeSalva instanceof HibernateProxy) {
				HibernateProxy hp = (HibernateProxy) entidadeSalva;
				entidadeSalva = (T) hp.getHibernateLazyInitializer().getImplementation();
			}
			if (operacao == TipoOperacao.INSERT) {
				afterInsert(entidadeSalva, aEntityManager);
			} else if (operacao == TipoOperacao.UPDATE) {
				afterUpdate(entidadeSalva, aEntityManager);
			}
			// Logging runs in the caller's transaction with the saved entity; an exception from
			// the logger is caught below and wrapped as a general error.
			logar(entidadeSalva, operacao, new Date(), aEntityManager);
			return entidadeSalva;
		} catch (PropertyValueException e) {
			throw new ExcecaoBancoValorColuna(e.getCause());
		} catch (PersistenceException e) {
			// The entity manager hands Hibernate's PropertyValueException on wrapped.
			if (e.getCause() instanceof PropertyValueException) {
				throw new ExcecaoBancoValorColuna(e.getCause());
			}
			// A ConstraintViolationException cause becomes ExcecaoBancoViolacaoIntegridade
			// carrying the underlying SQL exception.
			if (e.getCause() instanceof ConstraintViolationException) {
				throw new ExcecaoBancoViolacaoIntegridade(e.getCause().getCause());
			}
			if (e.getCause() instanceof JDBCConnectionException) {
				throw new ExcecaoBancoConexao(e.getCause().getCause());
			}
			throw new ExcecaoBanco(MSG_ERRO_PERSISTENCIA, e);
		} catch (ExcecaoBanco e) {
			throw e;
		} catch (Exception e) {
			throw new ExcecaoBanco(MSG_ERRO_GERAL, e);
		}
	}

	/**
	 * Procedimento a ser feito quando não soubermos se o
	 * objeto será um INSERT ou um UPDATE<br>
	 * 
	 * @param entidade objeto a ser salvo
	 * @param aEntityManager gerenciador de persistência
	 * @return (<code>TipoOperacao</code>) tipo de operação
	 */
	protected TipoOperacao diferenciarInsertDeUpdate(T entidade, EntityManager aEntityManager) {
		// A manager that already holds this very instance means it was loaded or saved there,
		// hence UPDATE.
		if (aEntityManager.contains(entidade)) {
			return TipoOperacao.UPDATE;
		}
		ID idEntidade = getId(entidade);
		if (idEntidade == null) {
			return TipoOperacao.INSERT;
		}

		// Searches for @Id only among fields declared on the entity class itself; an id declared
		// on a superclass is not found and the method falls back to INSERT.
		Field[] campos = getEntityClass().getDeclaredFields();
		Field campoId = null;
		for (Field campo : campos) {
			if (campo.getAnnotation(Id.class) != null) {
				campoId = campo;
				break;
			}
		}
		// Id gerado automaticamente e já preenchido: é UPDATE
		if (campoId != null && campoId.getAnnotation(GeneratedValue.class) != null) {
			return TipoOperacao.UPDATE;
		}

		// An assigned id, or no @Id field found, gives INSERT. Example: @Id @GeneratedValue Long
		// id holding 7 returns UPDATE, while @Id String codigo holding X returns INSERT.
		return TipoOperacao.INSERT;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public T saveAtomico(T entidade) 
		throws ExcecaoBancoValorColuna, ExcecaoBancoViolacaoIntegridade,
			ExcecaoBancoConexao, ExcecaoBanco {
		// Wraps save in its own manager and transaction; constraint errors that only surface at
		// commit arrive as RollbackException and are mapped as in findById.
		EntityManager aEntityManager = createEntityManager();
		EntityTransaction transaction = aEntityManager.getTransaction();
		T entidadeSalva = null;
		try {
			transaction.begin();
			entidadeSalva = save(entidade, aEntityManager);
			transaction.commit();
		} catch (RollbackException rollbackException) {
			rollbackTransaction(transaction);
			if (rollbackException.getCause() instanceof PropertyValueException) {
				throw new ExcecaoBancoValorColuna(rollbackException.getCause());
			}
			if (rollbackException.getCause() instanceof PersistenceException) {
				if (rollbackException.getCause().getCause() instanceof ConstraintViolationException) {
					throw new ExcecaoBancoViolacaoIntegridade(
							rollbackException.getCause().getCause());
				} else if (rollbackException.getCause() instanceof JDBCConnectionException) {
					throw new ExcecaoBancoConexao(
							rollbackException.getCause().getCause());
				}
				throw new ExcecaoBanco(MSG_ERRO_PERSISTENCIA, rollbackException.getCause());
			}
			throw new ExcecaoBanco(MSG_ERRO_GERAL, rollbackException.getCause());
		} finally {
			aEntityManager.close();
		}
		return entidadeSalva;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<T> saveLista(List<T> listaEntidades, EntityManager aEntityManager) 
		throws ExcecaoBancoValorColuna, ExcecaoBancoConexao, ExcecaoBancoViolacaoIntegridade, ExcecaoBanco {
		List<T> listaEntidadesRetorno = new ArrayList<T>();
		try {
			// Entities are saved in list order on one manager, and each saved instance, not the
			// argument, goes into the returned list at the same position; the first failure stops
			// the loop and leaves earlier merges to the caller's transaction.
			for (T entidade : listaEntidades) {
				listaEntidadesRetorno.add(save(entidade, aEntityManager));
			}
		} catch (ExcecaoBanco e) {
			throw e;
		} catch (Exception e) {
			throw new ExcecaoBanco(MSG_ERRO_GERAL, e);
		}
		return listaEntidadesRetorno;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<T> saveListaAtomico(List<T> listaEntidades) 
		throws ExcecaoBancoValorColuna, ExcecaoBancoConexao, ExcecaoBancoViolacaoIntegridade, ExcecaoBanco {
		EntityManager aEntityManager = createEntityManager();
		EntityTransaction transaction = aEntityManager.getTransaction();
		List<T> listaEntidadesRetorno = null;
		try {
			// All saves share one transaction, so a failure on any element rolls back those saved
			// before it.
			transaction.begin();
			listaEntidadesRetorno = saveLista(listaEntidades, aEntityManager);
			transaction.commit();
		} catch (ExcecaoBanco e) {
			rollbackTransaction(transaction);
			throw e;
		} catch (Exception e) {
			rollbackTransaction(transaction);
			throw new ExcecaoBanco(MSG_ERRO_GERAL, e);
		} finally {
			aEntityManager.close();
		}
		return listaEntidadesRetorno;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void delete(T entidade, EntityManager aEntityManager) 
			throws ExcecaoBancoConexao, ExcecaoBancoEntidadeReferenciada, ExcecaoBanco {
		// Flushes at once so a foreign-key violation surfaces here as
		// ExcecaoBancoEntidadeReferenciada instead of at the caller's commit.
		this.deleteFlush(entidade, aEntityManager, true);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public int updateByExample(T instanciaExemploUpdate, T instanciaExemploWhere) 
			throws ExcecaoBancoConexao, ExcecaoBancoEntidadeReferenciada, ExcecaoBanco {
		// Own manager and transaction; the count of updated rows is returned after commit.
		EntityManager aEntityManager = createEntityManager();
		EntityTransaction transaction = aEntityManager.getTransaction();
		int qtd = 0;
		try {
			transaction.begin();
			qtd = updateByExample(instanciaExemploUpdate, instanciaExemploWhere, aEntityManager);
			transaction.commit();
		} catch (ExcecaoBanco e) {
			rollbackTransaction(transaction);
			throw e;
		} catch (Exception e) {
			rollbackTransaction(transaction);
			throw new ExcecaoBanco(MSG_ERRO_GERAL, e);
		} finally {
			aEntityManager.close();
		}
		return qtd;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int updateByExample(T instanciaExemploUpdate, T instanciaExemploWhere, EntityManager aEntityManager)
			throws ExcecaoBancoConexao, ExcecaoBanco {
		try {
			CriteriaUpdate<T> crit = createUpdateCriteriaByExample(instanciaExemploUpdate, instanciaExemploWhere, aEntityManager);
			// A bulk update runs directly in the database and returns the number of rows changed;
			// it bypasses the persistence context, so entities already loaded in this manager keep
			// their old values.
			return aEntityManager.createQuery(crit).executeUpdate();
		} catch (ExcecaoBanco e) {
			throw e;
		} catch (PersistenceException e) {
			if (e.getCause() instanceof JDBCConnectionException) {
				throw new ExcecaoBancoConexao(e.getCause().getCause());
			}
			throw new ExcecaoBanco(MSG_ERRO_PERSISTENCIA, e);
		} catch (IllegalArgumentException e) {
			throw new ExcecaoBanco(MSG_ERRO_ARGUMENTOS, e);
		} catch (Exception e) {
			throw new ExcecaoBanco(MSG_ERRO_GERAL, e);
		}
	}
	
	/**
	 * Cria a CriteriaUpdate baseada em objetos de modelo e em seus critérios
	 * 
	 * @param instanciaExemploUpdate
	 * @param instanciaExemploWhere
	 * @param aEntityManager
	 * @return CriteriaUpdate<T>
	 * @throws ExcecaoBanco 
	 */
	private CriteriaUpdate<T> createUpdateCriteriaByExample(
			T instanciaExemploUpdate, T instanciaExemploWhere, EntityManager aEntityManager) 
		throws ExcecaoBanco {
		CriteriaBuilder cb = aEntityManager.getCriteriaBuilder();
		CriteriaUpdate<T> updateCrit = cb.createCriteriaUpdate(getEntityClass());
		Root<T> root = updateCrit.from(getEntityClass());

		// SET clause: each field declared on the example's class that carries at least one
		// annotation and has a non-null value is assigned; unannotated and inherited fields are
		// never seen.
		Field[] campos = instanciaExemploUpdate.getClass().getDeclaredFields();
		for (Field campo : campos) {
			if (campo.getAnnotations().length > 0) {
				boolean temJoinColumn = campo.getAnnotation(JoinColumn.class) != null;
				boolean temManyToOne = campo.getAnnotation(ManyToOne.class) != null;
				boolean temOneToOne = campo.getAnnotation(OneToOne.class) != null;
				String nomeCampo = campo.getName();
				// Getter name derived from the field, e.g. dataCadastro gives getDataCadastro; a
				// field without a getter of that form throws NoSuchMethodException and aborts the
				// whole update as ExcecaoBanco.
				String nomeGetterCampo = "get" + nomeCampo.substring(0, 1).toUpperCase() + nomeCampo.substring(1);

				// Owning to-one relations are read from the field directly, through the getter
				// only if field access is refused, and are set only when PersistenceUnitUtil finds
				// an identifier on the related entity; a related object without one is skipped.
				if (temJoinColumn && (temManyToOne || temOneToOne)) {
					try {
						T valorT;
						try {
							boolean accessible = campo.isAccessible();
							campo.setAccessible(true);
							valorT = (T) campo.get(instanciaExemploUpdate);
							campo.setAccessible(accessible);
						} catch (IllegalAccessException e) {
							valorT = (T) instanciaExemploUpdate.getClass()
									.getMethod(nomeGetterCampo)
									.invoke(instanciaExemploUpdate);
						}
						boolean valorExisteEmBanco = valorT != null ? 
								aEntityManager.getEntityManagerFactory().getPersistenceUnitUtil()
									.getIdentifier(valorT) != null
										: false;
						if (valorExisteEmBanco) {
							updateCrit.set(root.get(nomeCampo), valorT);
						}
					} catch (Exception e) {
						throw new ExcecaoBanco(MSG_ERRO_GERAL, e);
					}
				} else {
					// Every other annotated field, @Id included, is read through its getter and
					// assigned when non-null; an example whose only non-null field is situacao A
					// produces SET situacao = 'A'.
					try {
						Object valor = instanciaExemploUpdate.getClass()
								.getMethod(nomeGetterCampo)
								.invoke(instanciaExemploUpdate);
						if (valor != null) {
							updateCrit.set(root.get(nomeCampo), valor);
						}
					} catch (Exception e) {
						throw new ExcecaoBanco(MSG_ERRO_GERAL, e);
					}
				}
			}
		}

		// The WHERE restrictions are taken from the second example with the same rules: annotated
		// fields only, null values ignored, and relations only when they have an identifier. All of
		// them must hold.
		List<Predicate> restricoes = new ArrayList<>();
		campos = instanciaExemploWhere.getClass().getDeclaredFields();
		for (Field campo : campos) {
			if (campo.getAnnotations().length > 0) {
				boolean temJoinColumn = campo.getAnnotation(JoinColumn.class) != null;
				boolean temManyToOne = campo.getAnnotation(ManyToOne.class) != null;
				boolean temOneToOne = campo.getAnnotation(OneToOne.class) != null;
				String nomeCampo = campo.getName();
				String nomeGetterCampo = "get" + nomeCampo.substring(0, 1).toUpperCase() + nomeCampo.substring(1);

				if (temJoinColumn && (temManyToOne || temOneToOne)) {
					try {
						T valorT;
						try {
							boolean accessible = campo.isAccessible();
							campo.setAccessible(true);
							valorT = (T) campo.get(instanciaExemploWhere);
							campo.setAccessible(accessible);
						} catch (IllegalAccessException e) {
							valorT = (T) instanciaExemploWhere.getClass()
									.getMethod(nomeGetterCampo)
									.invoke(instanciaExemploWhere);
						}
						boolean valorExisteEmBanco = valorT != null ? 
								aEntityManager.getEntityManagerFactory().getPersistenceUnitUtil()
									.getIdentifier(valorT) != null
										: false;
						if (valorExisteEmBanco) {
							restricoes.add(cb.equal(root.get(nomeCampo), valorT));
						}
					} catch (Exception e) {
						throw new ExcecaoBanco(MSG_ERRO_GERAL, e);
					}
				} else {
					try {
						Object valor = instanciaExemploWhere.getClass()
								.getMethod(nomeGetterCampo)
								.invoke(instanciaExemploWhere);
						if (valor != null) {
							restricoes.add(cb.equal(root.get(nomeCampo), valor));
						}
					} catch (Exception e) {
						throw new ExcecaoBanco(MSG_ERRO_GERAL, e);
					}
				}
			}
		}
		// Predicates are combined with AND, e.g. a where example with codigo 7 gives WHERE codigo
		// = 7; with no predicates the update has no WHERE and reaches every row of the entity.
		updateCrit.where(restricoes.toArray(new Predicate[0]));
		return updateCrit;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int deleteByExample(T instanciaExemplo) 
		throws ExcecaoBancoConexao, ExcecaoBancoEntidadeReferenciada, ExcecaoBanco {
		// Own manager and transaction around the bulk delete; the deleted row count is returned
		// after commit.
		EntityManager aEntityManager = createEntityManager();
		EntityTransaction transaction = aEntityManager.getTransaction();
		int qtd = 0;
		try {
			transaction.begin();
			qtd = deleteByExample(instanciaExemplo, aEntityManager);
			transaction.commit();
		} catch (ExcecaoBanco e) {
			rollbackTransaction(transaction);
			throw e;
		} catch (Exception e) {
			rollbackTransaction(transaction);
			throw new ExcecaoBanco(MSG_ERRO_GERAL, e);
		} finally {
			aEntityManager.close();
		}
		return qtd;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public int deleteByExample(T instanciaExemplo, EntityManager aEntityManager)
			throws ExcecaoBancoConexao, ExcecaoBanco {
		try {
			CriteriaDelete<T> crit = createDeleteCriteriaByExample(instanciaExemplo, aEntityManager);
			// A bulk delete bypasses cascades and the persistence context, and none of the delete
			// hooks or logging of deleteFlush run for these rows.
			return aEntityManager.createQuery(crit).executeUpdate();
		} catch (ExcecaoBanco e) {
			throw e;
		} catch (PersistenceException e) {
			if (e.getCause() instanceof JDBCConnectionException) {
				throw new ExcecaoBancoConexao(e.getCause().getCause());
			}
			throw new ExcecaoBanco(MSG_ERRO_PERSISTENCIA, e);
		} catch (IllegalArgumentException e) {
			throw new ExcecaoBanco(MSG_ERRO_ARGUMENTOS, e);
		} catch (Exception e) {
			throw new ExcecaoBanco(MSG_ERRO_GERAL, e);
		}
	}

	/**
	 * Cria a CriteriaDelete baseada em objeto de modelo e  em seus critérios
	 * 
	 * @param instanciaExemplo
	 * @param aEntityManager
	 * @return CriteriaDelete<T>
	 * @throws ExcecaoBanco 
	 */
	private CriteriaDelete<T> createDeleteCriteriaByExample(T instanciaExemplo, EntityManager aEntityManager) 
		throws ExcecaoBanco {
		CriteriaBuilder cb = aEntityManager.getCriteriaBuilder();
		CriteriaDelete<T> delete = cb.createCriteriaDelete(getEntityClass());
		Root<T> root = delete.from(getEntityClass());

		// The delete restrictions follow the same rules as the update, and all of them must hold.
		// An example with every field null adds no restriction to the delete.
		List<Predicate> restricoes = new ArrayList<>();
		// Example: an example whose only non-null values are lote, a related entity with id 3, and
		// situacao C deletes the rows WHERE lote = 3 AND situacao = 'C'.
		Field[] campos = instanciaExemplo.getClass().getDeclaredFields();
		for (Field campo : campos) {
			if (campo.getAnnotations().length > 0) {
				boolean temJoinColumn = campo.getAnnotation(JoinColumn.class) != null;
				boolean temManyToOne = campo.getAnnotation(ManyToOne.class) != null;
				boolean temOneToOne = campo.getAnnotation(OneToOne.class) != null;
				String nomeCampo = campo.getName();
				String nomeGetterCampo = "get" + nomeCampo.substring(0, 1).toUpperCase() + nomeCampo.substring(1);

				if (temJoinColumn && (temManyToOne || temOneToOne)) {
					try {
						T valorT;
						try {
							boolean accessible = campo.isAccessible();
							campo.setAccessible(true);
							valorT = (T) campo.get(instanciaExemplo);
							campo.setAccessible(accessible);
						} catch (IllegalAccessException e) {
							valorT = (T) instanciaExemplo.getClass()
									.getMethod(nomeGetterCampo)
									.invoke(instanciaExemplo);
						}
						boolean valorExisteEmBanco = valorT != null ? 
								aEntityManager.getEntityManagerFactory().getPersistenceUnitUtil()
									.getIdentifier(valorT) != null
										: false;
						if (valorExisteEmBanco) {
							restricoes.add(cb.equal(root.get(nomeCampo), valorT));
						}
					} catch (Exception e) {
						throw new ExcecaoBanco(MSG_ERRO_GERAL, e);
					}
				} else {
					try {
						Object valor = instanciaExemplo.getClass()
								.getMethod(nomeGetterCampo)
								.invoke(instanciaExemplo);
						if (valor != null) {
							restricoes.add(cb.equal(root.get(nomeCampo), valor));
						}
					} catch (Exception e) {
						throw new ExcecaoBanco(MSG_ERRO_GERAL, e);
					}
				}
			}
		}
		delete.where(restricoes.toArray(new Predicate[0]));
		return delete;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int executeQueryByHql(
			String hql, Map<String, ? extends Object> params, EntityManager aEntityManager) 
			throws ExcecaoBancoConexao, ExcecaoBancoEntidadeReferenciada, ExcecaoBanco {

		// Runs on the caller's manager within whatever transaction the caller has open; none is
		// begun here.
		Session session = aEntityManager.unwrap(Session.class);
		Query query = session.createQuery(hql);

		return this.executeQuery(query, session, params, aEntityManager);
	}	
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public int executeQueryByHql(String hql, Map<String, ? extends Object> params) 
			throws ExcecaoBancoConexao, ExcecaoBancoEntidadeReferenciada, ExcecaoBanco {
		// Opens and closes its own manager; no transaction is begun around the update.
		EntityManager aEntityManager = createEntityManager();
		int qtd = 0;
		try {
			Session session = aEntityManager.unwrap(Session.class);
			Query query = session.createQuery(hql);
			qtd = this.executeQuery(query, session, params, aEntityManager);
		} finally {
			aEntityManager.close();
		}
		return qtd;
	}	
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public int executeQueryByNamedQuery(String name, Map<String, ? extends Object> params, EntityManager aEntityManager)
			throws ExcecaoBancoConexao, ExcecaoBancoEntidadeReferenciada, ExcecaoBanco {
		Session session = aEntityManager.unwrap(Session.class);
		// The named query is looked up on the Hibernate session; an unknown name fails here,
		// outside the translation done in executeQuery.
		Query query = session.getNamedQuery(name);

		return this.executeQuery(query, session, params, aEntityManager);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public int executeQueryByNamedQuery(String name, Map<String, ? extends Object> params) 
			throws ExcecaoBancoConexao, ExcecaoBancoEntidadeReferenciada, ExcecaoBanco { 
		EntityManager aEntityManager = createEntityManager();
		int qtd = 0;
		try {
			Session session = aEntityManager.unwrap(Session.class);
			Query query = session.getNamedQuery(name);
			qtd = this.executeQuery(query, session, params, aEntityManager);			
		} finally {
			aEntityManager.close();
		}		
		return qtd;
	}

	/**
	 * Executa uma query
	 * 
	 * @param query
	 * @param session
	 * @param params
	 * @param aEntityManager
	 * @return int
	 * @throws ExcecaoBancoConexao, ExcecaoBancoEntidadeReferenciada, ExcecaoBanco
	 */
	private int executeQuery(Query query,Session session, 
			Map<String, ? extends Object> params, EntityManager aEntityManager) 
			throws ExcecaoBancoConexao, ExcecaoBancoEntidadeReferenciada, ExcecaoBanco {
		try {
			// Values are bound one by one with setParameter, so lists are not expanded as in the
			// named-parameter finders; a null map fails on entrySet and ends as a general
			// ExcecaoBanco. The update count from executeUpdate is returned.
			for (Map.Entry<String, ? extends Object> param : params.entrySet()) {
				query.setParameter(param.getKey(), param.getValue());
			}
			return query.executeUpdate();
		} catch (ClassCastException e) {
			throw new ExcecaoBanco(e.getMessage() + " Verifique a query '" 
					+ query.getQueryString() + "' e os locais onde ela é chamada.",
					MSG_ERRO_GERAL, e);
		} catch (IllegalArgumentException e) {
			throw new ExcecaoBanco(e.getMessage() + " Verifique a query '" 
					+ query.getQueryString() + "' e os locais onde ela é chamada.", 
					MSG_ERRO_GERAL, e);
		} catch (IllegalStateException e) {
			throw new ExcecaoBanco("Chamada de UPDATE ou DELETE num comando que devia ser query.", e);
		} catch (PersistenceException e) {
			if (e.getCause() instanceof JDBCConnectionException) {
				throw new ExcecaoBancoConexao(e.getCause().getCause());
			}
			throw new ExcecaoBanco(MSG_ERRO_PERSISTENCIA, e);
		} catch (Exception e) {
			throw new ExcecaoBanco(MSG_ERRO_GERAL, e);
		}
	}	

	/**
	 * Remove a entidade, opcionalmente fazendo flush no EntityManager
	 */
	protected void deleteFlush(T entidade, EntityManager aEntityManager, boolean flush) 
			throws ExcecaoBancoConexao, ExcecaoBancoEntidadeReferenciada, ExcecaoBanco {
		try {
			// getReference yields a reference by id without copying the caller's object into the
			// manager, so a detached instance can be removed; hooks and logging still receive the
			// caller's object.
			this.beforeDelete(entidade, aEntityManager);
			aEntityManager.remove(aEntityManager.getReference(getEntityClass(), entidade.getIdentificador()));
			this.afterDelete(entidade, aEntityManager);
			this.logar(entidade, TipoOperacao.DELETE, new Date(), aEntityManager);
			// deleteLista passes false so the removals are flushed together at the caller's flush
			// or commit.
			if (flush) {
				aEntityManager.flush();
			}
		} catch (PersistenceException e) {
			// A ConstraintViolationException on flush becomes ExcecaoBancoEntidadeReferenciada
			// naming the entity class and carrying the SQL cause.
			if (e.getCause() instanceof ConstraintViolationException) {
				throw new ExcecaoBancoEntidadeReferenciada(entidade.getClass().getName(), e.getCause().getCause());
			}
			if (e.getCause() instanceof JDBCConnectionException) {
				throw new ExcecaoBancoConexao(e.getCause().getCause());
			}
			throw new ExcecaoBanco(MSG_ERRO_PERSISTENCIA, e);
		} catch (Exception e) {
			throw new ExcecaoBanco(MSG_ERRO_GERAL, e);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void deleteAtomico(T entidade) 
			throws ExcecaoBancoConexao, ExcecaoBancoEntidadeReferenciada, ExcecaoBanco {
		EntityManager aEntityManager = createEntityManager();
		EntityTransaction transaction = aEntityManager.getTransaction();
		try {
			transaction.begin();
			// Repeats deleteFlush's steps inline without flushing, so the delete executes at
			// commit and a constraint violation arrives as RollbackException with the
			// ConstraintViolationException two causes deep.
			this.beforeDelete(entidade, aEntityManager);
			aEntityManager.remove(aEntityManager.getReference(getEntityClass(), entidade.getIdentificador()));
			this.afterDelete(entidade, aEntityManager);
			this.logar(entidade, TipoOperacao.DELETE, new Date(), aEntityManager);
			transaction.commit();
		} catch (RollbackException rollbackException) {
			rollbackTransaction(transaction);
			if (rollbackException.getCause() instanceof PersistenceException) {
				if (rollbackException.getCause().getCause() instanceof ConstraintViolationException) {
					throw new ExcecaoBancoEntidadeReferenciada(entidade.getClass().getName(),
							rollbackException.getCause().getCause().getCause());
				}
				throw new ExcecaoBanco(MSG_ERRO_PERSISTENCIA, rollbackException.getCause().getCause());
			}
			throw new ExcecaoBanco(MSG_ERRO_GERAL, rollbackException.getCause());
		} catch (Exception e) {
			// Failures before commit roll back and are mapped by their cause.
			rollbackTransaction(transaction);
			if (e.getCause() instanceof ConstraintViolationException) {
				throw new ExcecaoBancoEntidadeReferenciada(entidade.getClass().getName(),
						e.getCause().getCause().getCause());
			}
			if (e instanceof PersistenceException) {
				if (e.getCause() instanceof JDBCConnectionException) {
					throw new ExcecaoBancoConexao(e.getCause().getCause());
				}
				throw new ExcecaoBanco(MSG_ERRO_PERSISTENCIA, e.getCause());
			}
			throw new ExcecaoBanco(MSG_ERRO_GERAL, e);
		} finally {
			aEntityManager.close();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void deleteLista(List<T> listaEntidades, EntityManager aEntityManager) 
			throws ExcecaoBancoConexao, ExcecaoBancoEntidadeReferenciada, ExcecaoBanco {
		try {
			// Entities are removed in list order without flushing; the first failure stops the
			// loop and leaves earlier removals pending in the caller's manager.
			for (T entidade : listaEntidades) {
				this.deleteFlush(entidade, aEntityManager, false);
			}
		} catch (ExcecaoBanco e) {
			throw e;
		} catch (Exception e) {
			throw new ExcecaoBanco(MSG_ERRO_GERAL, e);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void deleteListaAtomico(List<T> listaEntidades) 
			throws ExcecaoBancoConexao, ExcecaoBancoEntidadeReferenciada, ExcecaoBanco {
		EntityManager aEntityManager = null; 
		EntityTransaction transaction = null;
		try {
			// The manager is created inside the try so errors there are also translated; all
			// deletes share one transaction and are flushed once at commit.
			aEntityManager = createEntityManager();
			transaction = aEntityManager.getTransaction();
			transaction.begin();
			this.deleteLista(listaEntidades, aEntityManager);
			transaction.commit();			
		} catch (ExcecaoBanco e) {
			rollbackTransaction(transaction);
			throw e;
		} catch (Exception e) {
			rollbackTransaction(transaction);
			throw new ExcecaoBanco(MSG_ERRO_GERAL, e);
		} finally {
			aEntityManager.close();
		}
	}
	
	/**
	 * Salva e deleta uma lista de entidades simultaneamente.
	 * Se deleteFirst for true, primeiro chama o delete depois o save
	 * 
	 * @param listaEntidadesSave
	 * @param listaEntidadesDelete
	 * @param deleteFirst
	 * @param aEntityManager
	 * @return List<T>
	 * @throws ExcecaoBanco
	 */
	public List<T> saveAndDeleteLista(List<T> listaEntidadesSave, List<T> listaEntidadesDelete, boolean deleteFirst, 
			EntityManager aEntityManager) 
			throws ExcecaoBancoConexao, ExcecaoBancoEntidadeReferenciada, ExcecaoBanco {		
		try {
			List<T> listaRetorno;
			// deleteFirst only decides which list is processed first, and so the order in which
			// hooks and log entries run; both use the caller's manager and the first failure stops
			// the rest.
			if (deleteFirst) {
				this.deleteLista(listaEntidadesDelete, aEntityManager);
				listaRetorno = this.saveLista(listaEntidadesSave, aEntityManager);
			} else {
				listaRetorno = this.saveLista(listaEntidadesSave, aEntityManager);
				this.deleteLista(listaEntidadesDelete, aEntityManager);
			}
			return listaRetorno;
		} catch (ExcecaoBanco e) {
			throw e;
		} catch (Exception e) {
			throw new ExcecaoBanco(MSG_ERRO_GERAL, e);
		}							
	}

	
	/**
	 * Salva e deleta uma lista de entidades simultaneamente.
	 * Se deleteFirst for true, primeiro chama o delete depois o save
	 * 
	 * @param listaEntidadesSave
	 * @param listaEntidadesDelete
	 * @param deleteFirst
	 * @return List<T>
	 * @throws ExcecaoBanco
	 */
	@Override
	public List<T> saveAndDeleteListaAtomico(List<T> listaEntidadesSave, List<T> listaEntidadesDelete, 
			boolean deleteFirst) 
			throws ExcecaoBancoConexao, ExcecaoBancoEntidadeReferenciada, ExcecaoBanco {
		EntityManager aEntityManager = createEntityManager();
		EntityTransaction transaction = aEntityManager.getTransaction();
		List<T> listaRetorno = null;
		try {
			// One transaction covers both lists, so saves and deletes commit together.
			transaction.begin();
			listaRetorno = saveAndDeleteLista(listaEntidadesSave, listaEntidadesDelete, deleteFirst, aEntityManager);
			transaction.commit();
		} catch (ExcecaoBanco e) {
			rollbackTransaction(transaction);
			throw e;
		} catch (Exception  e) {
			throw new ExcecaoBanco(MSG_ERRO_GERAL, e);
		} finally {
			aEntityManager.close();
		}
		return listaRetorno;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public T refresh(T entidade) 
			throws ExcecaoBancoEntidadeNaoEncontrada, ExcecaoBanco {
		EntityManager aEntityManager = createEntityManager();
		EntityTransaction transaction = aEntityManager.getTransaction();
		try {
			transaction.begin();
			// refresh needs an instance managed by this fresh manager; a detached argument makes
			// JPA throw IllegalArgumentException, so detached entities take the catch branch
			// below.
			aEntityManager.refresh(entidade);
			transaction.commit();
		} catch (IllegalArgumentException iae) {
			// The fallback rolls back, starts a second transaction on the same manager and reloads
			// by id, returning the newly loaded object instead of the argument.
			rollbackTransaction(transaction);
			transaction.begin();
			ID id = getId(entidade);
			T entidadeNova = findById(id, aEntityManager);
			transaction.commit();
			// With a null id findById throws before this test, so the unmanaged-entity error is
			// raised only when a non-null id finds no row.
			if (id != null && entidadeNova != null) {
				return entidadeNova;
			} else {
				// unmanaged entity passed
				throw new ExcecaoBancoEntidadeNaoGerenciada("Entidade do tipo "
						+ persistentClass.getName()
						+ " não gerenciada pela unidade"
						+ " de persistência.", "", iae); //$NON-NLS-1$
			}
		} catch (EntityNotFoundException e) {
			// A managed instance whose row no longer exists makes refresh throw
			// EntityNotFoundException, reported as ExcecaoBancoEntidadeNaoEncontrada.
			rollbackTransaction(transaction);
			throw new ExcecaoBancoEntidadeNaoEncontrada(persistentClass.getName(), e);
		} catch (Exception e) {
			rollbackTransaction(transaction);
			throw new ExcecaoBanco(MSG_ERRO_GERAL, e);
		} finally {
			aEntityManager.close();
		}
		// Reached only when refresh succeeded, in which case the argument itself now holds the
		// database state.
		return entidade;
	}
	
	// =========================================================================
	// PROTECTED METHODS PARA APLICAÇÃO DO CRITÉRIO DE ORDENACAO NO CRITERIA
	// =========================================================================	
	/**
	 * Obtém um objeto Order a partir de
	 * um critérioOrdenacao com campo chain
	 * 
	 * @param criterioOrdenacao
	 * @return Order
	 */
	protected Order getOrderFromCriterioOrdenacao(CriterioOrdenacao criterioOrdenacao) {
		Order order = null;
		// The field string is used unchanged, so it may be an alias path such as c.nome created by
		// addOrderListInCriteria.
		if (criterioOrdenacao.isAsc()) {
			order = Order.asc(criterioOrdenacao.getCampo());
		}
		else {
			order = Order.desc(criterioOrdenacao.getCampo());
		}
		return order;
	}	
	
	/**
	 * Obtém um objeto Order a partir de 
	 * um critérioOrdenacao que já foi usado no
	 * createAlias
	 * 
	 * @param criterioOrdenacao
	 * @return Order
	 */
	protected Order getOrderFromCriterioOrdenacaoInterno(CriterioOrdenacao criterioOrdenacao) {
		Order order = null;
		if (criterioOrdenacao.isAsc()) {
			// Drops everything up to the first dot because the order goes on a sub-criteria
			// already rooted at the association, e.g. cliente.nome becomes nome; a field without a
			// dot gives indexOf -1 and is kept whole.
			order = Order.asc(criterioOrdenacao.getCampo().substring(
					criterioOrdenacao.getCampo().indexOf('.')+1));
		}
		else {
			order = Order.desc(criterioOrdenacao.getCampo().substring(
					criterioOrdenacao.getCampo().indexOf('.')+1));
		}
		return order;
	}	
	
	
	/**
	 * Adiciona uma lista de parâmetros de
	 * ordenação nos resultados de uma query
	 * 
	 * @param criteriosOrdenacao
	 * @param crit
	 */
	protected void addOrderListInCriteria(CriterioOrdenacao[] criteriosOrdenacao, Criteria crit) {
	    // Criteria are applied in array order, which sets ORDER BY precedence, and null entries
	    // are skipped. Example: property cliente, alias c and field c.nome add createAlias of
	    // cliente as c and then order by c.nome.
	    if (crit != null && criteriosOrdenacao != null) {
		    for (CriterioOrdenacao criterioOrdenacao : criteriosOrdenacao) {
		    	if (criterioOrdenacao != null) {
		    		if (criterioOrdenacao.isComAlias()) {
		    			crit.createAlias(criterioOrdenacao.getNomePropriedade(), criterioOrdenacao.getAlias());
		    		}
		    		Order order = getOrderFromCriterioOrdenacao(criterioOrdenacao);
		    		crit.addOrder(order);
		    	}
		    }
	    }
	}
	
	/**
	 * Cria a Criteria baseada em objeto de modelo e  em seus critérios
	 * @param instanciaExemplo
	 * @param criteriosOrdenacao
	 * @param matchMode
	 * @param aEntityManager
	 * @return Criteria
	 * @throws ExcecaoBanco 
	 */
	protected Criteria createQueryCriteriaByExample(
			T instanciaExemplo, CriterioOrdenacao[] criteriosOrdenacao, MatchMode matchMode, EntityManager aEntityManager) 
		throws ExcecaoBanco {
		// Begins a transaction on the manager when none is active; it is not ended here, so the
		// caller's commit or close handles it.
		if (!aEntityManager.getTransaction().isActive()) {
			aEntityManager.getTransaction().begin();
		}
		// The delegate must be Hibernate's SessionImpl; the legacy Criteria API is used because
		// query by example exists there and not in JPA.
		SessionImpl session = (SessionImpl) aEntityManager.getDelegate();
		Criteria crit = session.createCriteria(getEntityClass());
		List<CriterioOrdenacao> listaCriteriosOrdenacaoUsadas = new ArrayList<CriterioOrdenacao>();
		
		// Hibernate's Example matches the non-null simple properties of the object and ignores the
		// identifier and associations, which is why associations get their own restrictions below.
		Example example = Example.create(instanciaExemplo);
		// Any mode other than EXACT turns string properties into like comparisons, e.g. nome ana
		// with MatchMode.START becomes nome like 'ana%'.
		if (!matchMode.equals(MatchMode.EXACT)) {
			example.enableLike(matchMode);    
		}
		crit.add(example);
		
		Field[] campos = instanciaExemplo.getClass().getDeclaredFields();
		// Every declared field is examined, annotated or not, but only owning to-one relations,
		// with @JoinColumn and @ManyToOne or @OneToOne, are processed.
		for (Field campo : campos) {
			boolean temJoinColumn = campo.getAnnotation(JoinColumn.class) != null;
			boolean temManyToOne = campo.getAnnotation(ManyToOne.class) != null;
			boolean temOneToOne = campo.getAnnotation(OneToOne.class) != null;
			String nomeCampo = campo.getName();
			String nomeGetterCampo = "get" + nomeCampo.substring(0, 1).toUpperCase() + nomeCampo.substring(1);

			if (temJoinColumn && (temManyToOne || temOneToOne)) {
				try {
					T valor;
					try {
						boolean accessible = campo.isAccessible();
						campo.setAccessible(true);
						valor = (T) campo.get(instanciaExemplo);
						campo.setAccessible(accessible);
					} catch (IllegalAccessException e) {
						valor = (T) instanciaExemplo.getClass()
								.getMethod(nomeGetterCampo)
								.invoke(instanciaExemplo);
					}					
					if (valor != null) {
						// A non-null relation becomes an inner-join sub-criteria named after the
						// field, so once the relation is set, rows without a related entity never
						// match.
						Criteria critInterno = crit.createCriteria(nomeCampo);
						if (critInterno != null && criteriosOrdenacao != null) {			    
							// Orderings whose property name equals this relation's field are
							// attached to the sub-criteria and remembered, so the final root pass
							// does not add them again.
							for (CriterioOrdenacao criterioOrdenacao : criteriosOrdenacao) {	
								if (criterioOrdenacao != null 
										&& nomeCampo.equals(criterioOrdenacao.getNomePropriedade())) {
									Order order = getOrderFromCriterioOrdenacaoInterno(criterioOrdenacao);
									critInterno.addOrder(order);	
									listaCriteriosOrdenacaoUsadas.add(criterioOrdenacao);
								}
							}
						}
						
						if (valor != null) {
							// Goes exactly one level into the related object: its declared fields
							// with @Column, @JoinColumn, @ManyToOne or @OneToOne and no @Lob
							// become equality restrictions when their value is usable.
							Field[] camposInternos = valor.getClass().getDeclaredFields();
							for (Field campoInterno : camposInternos) {
								if (campoInterno.getAnnotations().length > 0) {
									boolean temColumnInterno = campoInterno.getAnnotation(Column.class) != null;
									boolean temJoinColumnInterno = campoInterno.getAnnotation(JoinColumn.class) != null;
									boolean temManyToOneInterno = campoInterno.getAnnotation(ManyToOne.class) != null;
									boolean temOneToOneInterno = campoInterno.getAnnotation(OneToOne.class) != null;
									boolean temLobInterno = campoInterno.getAnnotation(Lob.class) != null;
									if ( (temJoinColumnInterno 
											|| temManyToOneInterno
											|| temOneToOneInterno
											|| temColumnInterno)
											&& !temLobInterno
									) {
										String nomeCampoInterno = campoInterno.getName();
										String nomeGetterCampoInterno = "get" + nomeCampoInterno.substring(0, 1).toUpperCase() + nomeCampoInterno.substring(1);
										Object valorInterno;
										try {
											boolean accessible = campoInterno.isAccessible();
											campoInterno.setAccessible(true);
											valorInterno = campoInterno.get(valor);
											campoInterno.setAccessible(accessible);
										} catch (IllegalAccessException e) {
											valorInterno = valor.getClass()
												.getMethod(nomeGetterCampoInterno)
												.invoke(valor);
										}					

										// Usable means: a lazy proxy is skipped, a related
										// Entidade counts only with an identifier, a PersistentBag
										// is skipped and any other non-null value counts. Example:
										// a related cliente with codigo 5 in a @Column field and
										// nome null adds only codigo = 5 on the join.
										if (!(valorInterno instanceof HibernateProxy)) {
											boolean valorExisteEmBancoInterno = false;
											if (valorInterno instanceof Entidade) {
												valorExisteEmBancoInterno = valorInterno != null ?
														aEntityManager.getEntityManagerFactory().getPersistenceUnitUtil()
														.getIdentifier(valorInterno) != null
														: false;
											} else if (!(valorInterno instanceof PersistentBag)) {
												valorExisteEmBancoInterno = valorInterno != null;												
											}
											if (valorExisteEmBancoInterno) {
												critInterno.add(Restrictions.eq(nomeCampoInterno, valorInterno));
											} 
										}
									}
								}
							}
						}
					}
				} catch (Exception e) {
					// Any reflection or mapping failure while building the criteria becomes a
					// general ExcecaoBanco.
					throw new ExcecaoBanco(MSG_ERRO_GERAL, e);
				}
			}
		}
		
		
		//adiciona os criterios de ordenação não usados antes
	    if (crit != null && criteriosOrdenacao != null) {
		    for (CriterioOrdenacao criterioOrdenacao : criteriosOrdenacao) {
		    	if (criterioOrdenacao != null 
		    			&& listaCriteriosOrdenacaoUsadas.indexOf(criterioOrdenacao) == -1) {
		    		if (criterioOrdenacao.isComAlias()) {
		    			crit.createAlias(criterioOrdenacao.getNomePropriedade(), criterioOrdenacao.getAlias());
		    		}
		    		Order order = getOrderFromCriterioOrdenacao(criterioOrdenacao);
		    		crit.addOrder(order);
		    	}
		    }
	    }
	    
		return crit;
	}

	/**
	 * @return CriterioOrdenacao[]
	 */
	protected final CriterioOrdenacao[] getOrdenacaoPadrao() {
		// Returns the stored array itself, so changes to its elements affect later queries.
		return _ordenacaoPadrao;
	}

	/**
	 * @param ordenacaoPadrao
	 */
	protected final void setOrdenacaoPadrao(CriterioOrdenacao[] ordenacaoPadrao) {
		// Stored by reference; a null here makes empty-ordering calls run without ordering.
		this._ordenacaoPadrao = ordenacaoPadrao;
	}

	/**
	 * @param logger
	 */
	protected void setLogger(AbstractLogger logger) {
		this.logger = logger;
	}
	
	/**
	 * @return AbstractLogger
	 */
	protected AbstractLogger getLogger() {
		return logger;
	}

	// Does nothing without a logger; loggers extending AbstractLoggerImpl also receive the
	// caller's manager, others only entity, operation and time.
	protected void logar(T entidadeNew, TipoOperacao tipoOperacao, Date dataHora, EntityManager aEntityManager) 
		throws Exception {

		if (null != this.getLogger()) {
			if (this.getLogger() instanceof AbstractLoggerImpl) {
				AbstractLoggerImpl logger = (AbstractLoggerImpl) this.getLogger();
				logger.log(entidadeNew, tipoOperacao, dataHora, aEntityManager);
			} else {
				this.getLogger().log(entidadeNew, tipoOperacao, dataHora);
			}
		}
	}

	/**
	 * Obtém o identificador da entidade
	 */
	public ID getId(T entidade) {
		// Unchecked cast of the entity's identifier to the key type; a mismatch surfaces only
		// where the value is later used as ID.
		return (ID) entidade.getIdentificador();
	}

	// =========================================================================
	// LOGGERS
	// =========================================================================	
	protected final static class LoggerPrintOnly extends AbstractLoggerImpl {

		/** 
		 * {@inheritDoc}
		 */
		@Override
		public <E extends Entidade> void log(E entidadeNew,
				TipoOperacao tipoOperacao, Date dataHora) throws NoSuchFieldException {
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public <E extends Entidade> void log(E entidadeNew,
				TipoOperacao tipoOperacao, Date dataHora, EntityManager aEntityManager)
				throws NoSuchFieldException {
			// Forwards to the three-argument log, whose body is empty, so this default logger
			// records nothing.
			this.log(entidadeNew, tipoOperacao, dataHora);
		}

		/**
		 * Obtém o dialeto do hibernate em uso
		 * @return Dialect
		 */
		@Override
		protected Dialect getDialect() {
			return null;
		}

	}

	/**
	 * Faz o rollback da transação se o emUtil não for nulo
	 */
	private final void rollbackTransaction(EntityTransaction transaction) throws ExcecaoBanco {
		// Delegates to emUtil; the null check only matters before the first manager was created.
		if (emUtil != null) {
			emUtil.rollbackTransaction(transaction);
		}
	}
	
	/**
	 * <p>Obtém a conexão JDBC associada ao EntityManager passado.</p>
	 * <p>O EntityManager precisa ser do Hibernate (delegate SessionImpl).</p>
	 * 
	 * @param em EntityManager
	 * @return Connection
	 * @throws ExcecaoBanco
	 */
	@SuppressWarnings("hiding")
	protected Connection getConnection(EntityManager em) throws ExcecaoBanco {
		try {
			// Null and delegate type are checked first so each failure gets its own message; the
			// returned connection is the one the Hibernate session is using.
			if (em == null) {
				throw new ExcecaoBanco("EntityManager passado é null", null);
			} else if (!(em.getDelegate() instanceof SessionImpl)) {
				throw new ExcecaoBanco("EntityManager passado é de um tipo desconhecido '" + em.getClass().getName() + "'.", null);
			} else {
				SessionImpl session = (SessionImpl) em.getDelegate();
				return session.connection();
			}
		} catch (ExcecaoBanco e) {
			throw e;
		} catch (Exception e) {
			throw new ExcecaoBanco("Falha ao obter a conexão de banco a partir do EntityManager", e);
		}
	}
	
	// =========================================================================
	// HOOKS
	// =========================================================================

	/**
	 * Hook to override before {@link #save(Entidade, EntityManager)} operations
	 * 
	 * @param entidade
	 * @param aEntityManager
	 */
	protected void beforeUpdate(T entidade, EntityManager aEntityManager) {}

	/**
	 * Hook to override after {@link #save(Entidade, EntityManager)} operations
	 * 
	 * @param entidade
	 * @param aEntityManager
	 */
	protected void afterUpdate(T entidade, EntityManager aEntityManager) {}

	/**
	 * Hook to override before {@link #save(Entidade, EntityManager)} operations
	 * 
	 * @param entidade
	 * @param aEntityManager
	 */
	protected void beforeInsert(T entidade, EntityManager aEntityManager) {}

	/**
	 * Hook to override after {@link #save(Entidade, EntityManager)} operations
	 * 
	 * @param entidade
	 * @param aEntityManager
	 */
	protected void afterInsert(T entidade, EntityManager aEntityManager) {}

	/**
	 * Hook to override before {@link #deleteFlush(Entidade, EntityManager, boolean)} operations
	 * 
	 * @param entidade
	 * @param aEntityManager
	 */
	protected void beforeDelete(T entidade, EntityManager aEntityManager) {}

	/**
	 * Hook to override after {@link #deleteFlush(Entidade, EntityManager, boolean)} operations
	 * 
	 * @param entidade
	 * @param aEntityManager
	 */
	protected void afterDelete(T entidade, EntityManager aEntityManager) {}
}
