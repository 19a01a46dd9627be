/*
 * Reads document types.
 */
package ru.welvatec.data;

import jakarta.enterprise.context.ApplicationScoped;
import jakarta.persistence.EntityManager;
import jakarta.persistence.PersistenceContext;

import java.util.List;

@ApplicationScoped
public class DocumentTypeController
{
	@PersistenceContext(unitName = "welvatec")
	private EntityManager em;

	/**
	 * Types whose category equals the given string exactly, sorted by code; an unknown category
	 * gives an empty list. Categories are stored as codes such as those of DocumentCategory.
	 */
	public List<DocumentType> findByCategory(String category)
	{
		return em.createQuery("select t from DocumentType t where t.category = :category order by t.code", DocumentType.class)
				.setParameter("category", category).getResultList();
	}
}
