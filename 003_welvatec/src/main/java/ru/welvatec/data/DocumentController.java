/*
 * Runs DocumentQuery conditions against the documents.
 */
package ru.welvatec.data;

import jakarta.enterprise.context.ApplicationScoped;
import jakarta.persistence.EntityManager;
import jakarta.persistence.PersistenceContext;
import jakarta.persistence.TypedQuery;

import java.util.List;

@ApplicationScoped
public class DocumentController
{
	@PersistenceContext(unitName = "welvatec")
	private EntityManager em;

	/**
	 * count(distinct d) counts each matching document once, even if the joins added for field
	 * conditions yield several rows for it.
	 */
	public long count(DocumentQuery query)
	{
		return prepare("select count(distinct d) from Document d", query, Long.class).getSingleResult();
	}

	public boolean exists(DocumentQuery query)
	{
		// Fetching at most one id is enough to answer yes or no, so the database need not count
		// every match.
		return !prepare("select d.id from Document d", query, Long.class).setMaxResults(1).getResultList().isEmpty();
	}

	private <T> TypedQuery<T> prepare(String select, DocumentQuery query, Class<T> resultType)
	{
		// The selected text is followed by the joins and where clause of the query, which refer to
		// the document as d.
		TypedQuery<T> typed = em.createQuery(select + query.jpqlTail(), resultType);
		List<Object> parameters = query.getParameters();
		// Parameter i is bound as pi, matching the names Builder.parameter generated in the order
		// values were added, e.g. a field code and its value become p0 and p1.
		for (int i = 0; i < parameters.size(); i++)
			typed.setParameter("p" + i, parameters.get(i));
		return typed;
	}
}
