/*
 * Declares the persistence contract for one entity type T keyed by ID. It covers lookups by id, by
 * example and by named query with positional or named parameters, plus saves, deletes, bulk
 * statements and refresh. Many operations come in pairs: one takes a caller-supplied EntityManager
 * so several calls can share it, and the other leaves the manager to the implementation. Sorting
 * is passed as CriterioOrdenacao values. Paged variants take a start index, a page size and a
 * contarTotal flag and return PageList, which can carry a total. Every lookup and write lists
 * ExcecaoBanco, plus more specific Excecao types where relevant, in its throws clause.
 */
package br.com.ralnoTix.dao;

import br.com.ralnoTix.excecao.excecaobanco.ExcecaoBanco;
import br.com.ralnoTix.excecao.excecaobanco.ExcecaoBancoConexao;
import br.com.ralnoTix.excecao.excecaobanco.ExcecaoBancoEntidadeNaoEncontrada;
import br.com.ralnoTix.excecao.excecaobanco.ExcecaoBancoEntidadeReferenciada;
import br.com.ralnoTix.excecao.excecaobanco.ExcecaoBancoValorColuna;
import br.com.ralnoTix.excecao.excecaobanco.ExcecaoBancoViolacaoIntegridade;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;

import org.hibernate.criterion.MatchMode;

public interface GenericDAO<T extends Entidade, ID extends Serializable> {

    /**
     * These give the runtime classes of T and ID, which generic erasure otherwise hides from
     * implementations and callers.
     */
    public abstract Class<T> getEntityClass();

    public abstract Class<ID> getEntityIdClass();

    /**
     * T must extend Entidade, whose equals and hashCode rely on getIdentificador. So entities
     * returned here compare by class and identifier, not by reference.
     */
    public abstract T findById(ID id) throws ExcecaoBancoConexao, ExcecaoBanco;

    public abstract T findById(ID id, EntityManager entityManager)
            throws ExcecaoBancoConexao, ExcecaoBanco;

    /**
     * This overload declares only ExcecaoBanco, while the paged findAll also declares
     * ExcecaoBancoConexao. Callers handle exactly the types each signature lists.
     */
    public abstract List<T> findAll(CriterioOrdenacao... criteriosOrdenacao)
            throws ExcecaoBanco;

    public abstract List<T> findAll(EntityManager entityManager,
            CriterioOrdenacao... criteriosOrdenacao) throws ExcecaoBanco;

    /**
     * indiceInicio and tamanhoPagina select the window of rows. When contarTotal is false, read
     * the total with care, since PageList.getTotal returns -1 whenever no total was stored.
     */
    public abstract PageList<T> findAll(int indiceInicio, int tamanhoPagina,
            boolean contarTotal, CriterioOrdenacao... criteriosOrdenacao)
            throws ExcecaoBancoConexao, ExcecaoBanco;

    public abstract List<T> findByExample(T exemplo,
            CriterioOrdenacao... criteriosOrdenacao) throws ExcecaoBancoConexao,
            ExcecaoBanco;

    /**
     * MatchMode is Hibernate's string-matching mode (EXACT, START, END or ANYWHERE). Overloads
     * without it leave the mode to the implementation.
     */
    public abstract List<T> findByExample(T exemplo, MatchMode modoBusca,
            CriterioOrdenacao... criteriosOrdenacao) throws ExcecaoBancoConexao,
            ExcecaoBanco;

    public abstract List<T> findByExample(T exemplo,
            EntityManager entityManager, CriterioOrdenacao... criteriosOrdenacao)
            throws ExcecaoBancoConexao, ExcecaoBanco;

    public abstract List<T> findByExample(T exemplo, MatchMode modoBusca,
            EntityManager entityManager, CriterioOrdenacao... criteriosOrdenacao)
            throws ExcecaoBancoConexao, ExcecaoBanco;

    public abstract PageList<T> findByExample(T exemplo, int indiceInicio,
            int tamanhoPagina, boolean contarTotal,
            CriterioOrdenacao... criteriosOrdenacao) throws ExcecaoBancoConexao,
            ExcecaoBanco;

    public abstract PageList<T> findByExample(T exemplo, int indiceInicio,
            int tamanhoPagina, boolean contarTotal, MatchMode modoBusca,
            CriterioOrdenacao... criteriosOrdenacao) throws ExcecaoBancoConexao,
            ExcecaoBanco;

    /**
     * Here the single int is maxResult, while the paged overloads take indiceInicio, tamanhoPagina
     * and contarTotal. The different arity keeps the two forms apart at compile time.
     */
    public abstract List<T> findByExample(T exemplo, int maxResult, CriterioOrdenacao... criteriosOrdenacao)
            throws ExcecaoBancoConexao, ExcecaoBanco;

    public abstract List<T> findByExample(T exemplo, int maxResult, MatchMode modoBusca,
            CriterioOrdenacao... criteriosOrdenacao) throws ExcecaoBancoConexao, ExcecaoBanco;

    public abstract List<T> findByExample(T exemplo, int maxResult,
            EntityManager entityManager, CriterioOrdenacao... criteriosOrdenacao)
            throws ExcecaoBancoConexao, ExcecaoBanco;

    /**
     * In this overload MatchMode comes after the EntityManager, while the overloads without
     * maxResult put MatchMode first. The argument order must match the signature chosen.
     */
    public abstract List<T> findByExample(T exemplo, int maxResult,
            EntityManager entityManager, MatchMode modoBusca,
            CriterioOrdenacao... criteriosOrdenacao) throws ExcecaoBancoConexao, ExcecaoBanco;

    /**
     * This takes a whole entity rather than an ID. What counts as an existing registry is decided
     * by the implementation.
     */
    public abstract boolean registryExists(T entidade,
            EntityManager entityManager) throws ExcecaoBancoConexao, ExcecaoBanco;

    public abstract boolean registryExists(T entidade)
            throws ExcecaoBancoConexao, ExcecaoBanco;

    /**
     * Takes the same exemplo, MatchMode and sort inputs as findByExample but returns a single T
     * instead of a list.
     */
    public abstract T findFirstResult(T exemplo,
            EntityManager entityManager, CriterioOrdenacao... criteriosOrdenacao)
            throws ExcecaoBancoConexao, ExcecaoBanco;

    public abstract T findFirstResult(T exemplo,
            CriterioOrdenacao... criteriosOrdenacao) throws ExcecaoBancoConexao,
            ExcecaoBanco;

    public abstract T findFirstResult(T exemplo, MatchMode modoBusca,
            CriterioOrdenacao... criteriosOrdenacao) throws ExcecaoBancoConexao,
            ExcecaoBanco;

    public abstract T findFirstResult(T exemplo, MatchMode modoBusca,
            EntityManager entityManager, CriterioOrdenacao... criteriosOrdenacao)
            throws ExcecaoBancoConexao, ExcecaoBanco;

    /**
     * Positional parameters come as an Object[]. In this family the sort criteria are a plain
     * CriterioOrdenacao[], not varargs, so callers build an array even for one criterion.
     */
    public abstract List<T> findByNamedQuery(String namedQuery, Object[] parameters)
            throws ExcecaoBancoConexao, ExcecaoBanco;

    /**
     * A bare null as the third argument fits both this signature and the Class<?>... overload
     * below, and Java rejects that call as ambiguous. Cast the null to CriterioOrdenacao[] or
     * Class<?>[].
     */
    public abstract List<T> findByNamedQuery(String namedQuery, Object[] parameters,
            CriterioOrdenacao[] criteriosOrdenacao) throws ExcecaoBancoConexao,
            ExcecaoBanco;

    public abstract PageList<T> findByNamedQuery(String namedQuery, Object[] parameters,
            int indiceInicio, int tamanhoPagina, boolean contarTotal)
            throws ExcecaoBancoConexao, ExcecaoBanco;

    public abstract PageList<T> findByNamedQuery(String namedQuery, Object[] parameters,
            int indiceInicio, int tamanhoPagina, boolean contarTotal,
            CriterioOrdenacao[] criteriosOrdenacao) throws ExcecaoBancoConexao,
            ExcecaoBanco;

    /**
     * With classesResultado the result is an array of untyped lists instead of List<T>. How the
     * entries relate to the given classes is set by the implementation.
     */
    public abstract List<?>[] findByNamedQuery(String namedQuery, Object[] parameters,
            Class<?>... classesResultado) throws ExcecaoBancoConexao, ExcecaoBanco;

    public abstract List<?>[] findByNamedQuery(String namedQuery, Object[] parameters,
            CriterioOrdenacao[] criteriosOrdenacao, Class<?>... classesResultado)
            throws ExcecaoBancoConexao, ExcecaoBanco;

    public abstract PageList<?>[] findByNamedQuery(String namedQuery, Object[] parameters,
            int indiceInicio, int tamanhoPagina, boolean contarTotal,
            CriterioOrdenacao[] criteriosOrdenacao, Class<?>... classesResultado)
            throws ExcecaoBancoConexao, ExcecaoBanco;

    public abstract PageList<?>[] findByNamedQuery(String namedQuery, Object[] parameters,
            int indiceInicio, int tamanhoPagina, boolean contarTotal,
            Class<?>... classesResultado) throws ExcecaoBancoConexao, ExcecaoBanco;

    /**
     * This family mirrors findByNamedQuery but takes its parameters as a Map keyed by String
     * instead of a positional array.
     */
    public abstract List<T> findByNamedQueryAndNamedParams(String namedQuery,
            Map<String, ? extends Object> parameters) throws ExcecaoBancoConexao,
            ExcecaoBanco;

    public abstract List<T> findByNamedQueryAndNamedParams(String namedQuery,
            Map<String, ? extends Object> parameters, EntityManager entityManager)
            throws ExcecaoBancoConexao, ExcecaoBanco;

    public abstract PageList<T> findByNamedQueryAndNamedParams(String namedQuery,
            Map<String, ? extends Object> parameters, int indiceInicio,
            int tamanhoPagina, boolean contarTotal) throws ExcecaoBancoConexao,
            ExcecaoBanco;

    /**
     * A bare null third argument fits this Class<?>... form as well as the CriterioOrdenacao[] and
     * EntityManager overloads, so it must be cast.
     */
    public abstract List<?>[] findByNamedQueryAndNamedParams(String namedQuery,
            Map<String, ? extends Object> parameters, Class<?>... classesResultado)
            throws ExcecaoBancoConexao, ExcecaoBanco;

    public abstract PageList<?>[] findByNamedQueryAndNamedParams(String namedQuery,
            Map<String, ? extends Object> parameters, int indiceInicio,
            int tamanhoPagina, boolean contarTotal, Class<?>... classesResultado)
            throws ExcecaoBancoConexao, ExcecaoBanco;

    public abstract List<T> findByNamedQueryAndNamedParams(String namedQuery,
            Map<String, ? extends Object> parameters,
            CriterioOrdenacao[] criterioOrdenacao) throws ExcecaoBancoConexao,
            ExcecaoBanco;

    public abstract List<T> findByNamedQueryAndNamedParams(String namedQuery,
            Map<String, ? extends Object> parameters,
            CriterioOrdenacao[] criterioOrdenacao, EntityManager entityManager)
            throws ExcecaoBancoConexao, ExcecaoBanco;

    public abstract PageList<T> findByNamedQueryAndNamedParams(String namedQuery,
            Map<String, ? extends Object> parameters, int indiceInicio,
            int tamanhoPagina, boolean contarTotal, CriterioOrdenacao[] criterioOrdenacao)
            throws ExcecaoBancoConexao, ExcecaoBanco;

    public abstract PageList<T> findByNamedQueryAndNamedParams(String namedQuery,
            Map<String, ? extends Object> parameters, int indiceInicio,
            int tamanhoPagina, boolean contarTotal,
            CriterioOrdenacao[] criterioOrdenacao, EntityManager entityManager)
            throws ExcecaoBancoConexao, ExcecaoBanco;

    public abstract List<?>[] findByNamedQueryAndNamedParams(String namedQuery,
            Map<String, ? extends Object> parameters,
            CriterioOrdenacao[] criterioOrdenacao, Class<?>... classesResultado)
            throws ExcecaoBancoConexao, ExcecaoBanco;

    public abstract PageList<?>[] findByNamedQueryAndNamedParams(String namedQuery,
            Map<String, ? extends Object> parameters, int indiceInicio,
            int tamanhoPagina, boolean contarTotal,
            CriterioOrdenacao[] criterioOrdenacao, EntityManager entityManager,
            Class<?>... classesResultado) throws ExcecaoBancoConexao, ExcecaoBanco;

    public abstract List<?>[] findByNamedQueryAndNamedParams(String namedQuery,
            Map<String, ? extends Object> parameters, EntityManager entityManager,
            Class<?>... classesResultado) throws ExcecaoBancoConexao, ExcecaoBanco;

    public abstract List<?>[] findByNamedQueryAndNamedParams(String namedQuery,
            Map<String, ? extends Object> parameters,
            CriterioOrdenacao[] criterioOrdenacao, EntityManager entityManager,
            Class<?>... classesResultado) throws ExcecaoBancoConexao, ExcecaoBanco;

    /**
     * Here the EntityManager comes before the sort array, while the other overloads that take both
     * put the sort array first.
     */
    public abstract List<T> findByNamedQueryAndNamedParams(String namedQuery,
            Map<String, ? extends Object> parameters, int maxResults,
            EntityManager entityManager, CriterioOrdenacao[] criterioOrdenacao)
            throws ExcecaoBancoConexao, ExcecaoBanco;

    public abstract List<T> findByNamedQueryAndNamedParams(String namedQuery,
            Map<String, ? extends Object> parameters, int maxResults,
            CriterioOrdenacao[] criterioOrdenacao) throws ExcecaoBancoConexao,
            ExcecaoBanco;

    public abstract List<T> findByNamedQueryAndNamedParams(String namedQuery,
            Map<String, ? extends Object> parameters, int maxResults)
            throws ExcecaoBancoConexao, ExcecaoBanco;

    /**
     * Writes separate column-value, connection and integrity failures from the general
     * ExcecaoBanco. If ExcecaoBanco is their superclass, catch blocks for them must come before
     * it.
     */
    public abstract T saveAtomico(T entidade) throws ExcecaoBancoValorColuna,
            ExcecaoBancoConexao, ExcecaoBancoViolacaoIntegridade, ExcecaoBanco;

    public abstract T save(T entidade, EntityManager entityManager)
            throws ExcecaoBancoValorColuna, ExcecaoBancoConexao,
            ExcecaoBancoViolacaoIntegridade, ExcecaoBanco;

    public abstract List<T> saveListaAtomico(List<T> entidades)
            throws ExcecaoBancoValorColuna, ExcecaoBancoConexao,
            ExcecaoBancoViolacaoIntegridade, ExcecaoBanco;

    public abstract List<T> saveLista(List<T> entidades,
            EntityManager entityManager) throws ExcecaoBancoValorColuna,
            ExcecaoBancoConexao, ExcecaoBancoViolacaoIntegridade, ExcecaoBanco;

    /**
     * Deletes also declare ExcecaoBancoEntidadeReferenciada. deleteByExample and updateByExample
     * with an EntityManager do not declare it, unlike their overloads without one.
     */
    public abstract void deleteAtomico(T entidade) throws ExcecaoBancoConexao,
            ExcecaoBancoEntidadeReferenciada, ExcecaoBanco;

    public abstract void delete(T entidade, EntityManager entityManager)
            throws ExcecaoBancoConexao, ExcecaoBancoEntidadeReferenciada, ExcecaoBanco;

    public abstract int deleteByExample(T exemplo) throws ExcecaoBancoConexao,
            ExcecaoBancoEntidadeReferenciada, ExcecaoBanco;

    /**
     * These run HQL text or a named query, take their parameters from a Map and return an int.
     * They declare the same exceptions as the deletes.
     */
    public abstract int executeQueryByHql(String hql,
            Map<String, ? extends Object> parameters, EntityManager entityManager)
            throws ExcecaoBancoConexao, ExcecaoBancoEntidadeReferenciada, ExcecaoBanco;

    public abstract int executeQueryByHql(String hql,
            Map<String, ? extends Object> parameters) throws ExcecaoBancoConexao,
            ExcecaoBancoEntidadeReferenciada, ExcecaoBanco;

    public abstract int executeQueryByNamedQuery(String namedQuery,
            Map<String, ? extends Object> parameters, EntityManager entityManager)
            throws ExcecaoBancoConexao, ExcecaoBancoEntidadeReferenciada, ExcecaoBanco;

    public abstract int executeQueryByNamedQuery(String namedQuery,
            Map<String, ? extends Object> parameters) throws ExcecaoBancoConexao,
            ExcecaoBancoEntidadeReferenciada, ExcecaoBanco;

    public abstract int updateByExample(T exemplo, T novosDados)
            throws ExcecaoBancoConexao, ExcecaoBancoEntidadeReferenciada, ExcecaoBanco;

    public abstract int updateByExample(T exemplo, T novosDados,
            EntityManager entityManager) throws ExcecaoBancoConexao, ExcecaoBanco;

    public abstract int deleteByExample(T exemplo, EntityManager entityManager)
            throws ExcecaoBancoConexao, ExcecaoBanco;

    public abstract void deleteListaAtomico(List<T> entidades)
            throws ExcecaoBancoConexao, ExcecaoBancoEntidadeReferenciada, ExcecaoBanco;

    public abstract void deleteLista(List<T> entidades, EntityManager entityManager)
            throws ExcecaoBancoConexao, ExcecaoBancoEntidadeReferenciada, ExcecaoBanco;

    public abstract List<T> saveAndDeleteListaAtomico(List<T> entidadesASalvar,
            List<T> entidadesAExcluir, boolean safelyDeletion) throws ExcecaoBancoConexao,
            ExcecaoBancoEntidadeReferenciada, ExcecaoBanco;

    /**
     * Declares ExcecaoBancoEntidadeNaoEncontrada, so callers can catch that case apart from
     * ExcecaoBanco.
     */
    public abstract T refresh(T entidade) throws ExcecaoBancoEntidadeNaoEncontrada,
            ExcecaoBanco;

}
