/*
 * Reads dictionaries.
 */
package ru.welvatec.data;

import jakarta.enterprise.context.ApplicationScoped;
import jakarta.persistence.EntityManager;
import jakarta.persistence.PersistenceContext;

@ApplicationScoped
public class DictionaryController
{
	@PersistenceContext(unitName = "welvatec")
	private EntityManager em;

	/**
	 * True when any dictionary has this code; counting avoids loading entities, and duplicate
	 * codes still give true.
	 */
	public boolean isDictionaryExists(String code)
	{
		return em.createQuery("select count(d) from Dictionary d where d.code = :code", Long.class)
				.setParameter("code", code).getSingleResult() > 0;
	}
}
