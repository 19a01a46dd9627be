package br.com.ralnoTix.util;

import br.com.ralnoTix.excecao.excecaobanco.ExcecaoBanco;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.EntityTransaction;
import javax.persistence.Persistence;

/**
 * Mantém uma EntityManagerFactory por unidade de persistência e um EntityManager por thread.
 * Um EntityManager fechado é trocado por um novo na próxima chamada da mesma thread.
 */
public class EntityManagerUtil {

	private static final Map<String, EntityManagerFactory> FABRICAS = new ConcurrentHashMap<>();

	private final String persistenceUnitName;

	private final ThreadLocal<EntityManager> entityManagerThread = new ThreadLocal<>();

	public EntityManagerUtil(String persistenceUnitName) {
		this.persistenceUnitName = persistenceUnitName;
	}

	public EntityManagerFactory getEntityManagerFactory() {
		// Sem nome (DAO sem @PersistenceContext) vale a única unidade do persistence.xml.
		return FABRICAS.computeIfAbsent(String.valueOf(persistenceUnitName),
				k -> Persistence.createEntityManagerFactory(persistenceUnitName));
	}

	public EntityManager getEntityManagerByThread() {
		EntityManager em = entityManagerThread.get();
		if (em == null || !em.isOpen()) {
			em = getEntityManagerFactory().createEntityManager();
			entityManagerThread.set(em);
		}
		return em;
	}

	public void rollbackTransaction(EntityTransaction transaction) throws ExcecaoBanco {
		try {
			if (transaction != null && transaction.isActive()) {
				transaction.rollback();
			}
		} catch (RuntimeException e) {
			throw new ExcecaoBanco("Falha ao desfazer a transação", e);
		}
	}
}
