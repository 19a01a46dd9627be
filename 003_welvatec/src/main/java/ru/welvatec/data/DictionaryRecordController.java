/*
 * Reads dictionary records by dictionary code and record code, by id, or the marked record.
 */
package ru.welvatec.data;

import jakarta.enterprise.context.ApplicationScoped;
import jakarta.persistence.EntityManager;
import jakarta.persistence.PersistenceContext;
import jakarta.persistence.TypedQuery;

import java.util.List;
import java.util.Optional;

import ru.welvatec.system.internal.ExceptionFactory;

/**
 * Every lookup except the one by id goes through query(), so each result is limited to records of
 * the dictionary whose code is given.
 */
@ApplicationScoped
public class DictionaryRecordController
{
	@PersistenceContext(unitName = "welvatec")
	private EntityManager em;

	public List<DictionaryRecord> findAllActive(String dictionaryCode)
	{
		// Ordered by record code; an unknown dictionary code gives an empty list, not an error.
		return query("r.active = true order by r.code", dictionaryCode).getResultList();
	}

	public Optional<DictionaryRecord> findOptional(String dictionaryCode, String code)
	{
		// If several records of the dictionary share the code, findFirst takes whichever comes
		// first, since the query has no order. No match gives an empty Optional.
		return query("r.code = :code", dictionaryCode).setParameter("code", code).getResultStream().findFirst();
	}

	public DictionaryRecord find(String dictionaryCode, String code)
	{
		// A missing record becomes a PbSystemException whose message names both the dictionary
		// code and the record code.
		return findOptional(dictionaryCode, code).orElseThrow(() -> ExceptionFactory.recordNotFound(dictionaryCode, code));
	}

	public DictionaryRecord find(Long id)
	{
		// em.find returns null for an unknown id, and Optional turns that into the not-found
		// exception; a null id makes JPA throw IllegalArgumentException instead.
		return Optional.ofNullable(em.find(DictionaryRecord.class, id)).orElseThrow(() -> ExceptionFactory.recordNotFound("", id));
	}

	public DictionaryRecord findMarked(String dictionaryCode)
	{
		// With no order in the query, the record chosen when several are marked is not fixed; none
		// marked throws, with "marked" as the key in the message.
		return query("r.marked = true", dictionaryCode).getResultStream().findFirst()
				.orElseThrow(() -> ExceptionFactory.recordNotFound(dictionaryCode, "marked"));
	}

	private TypedQuery<DictionaryRecord> query(String condition, String dictionaryCode)
	{
		// The condition is pasted into the JPQL as text while only the dictionary code is bound,
		// so callers pass fixed conditions and bind any further parameter themselves, as
		// findOptional does with :code.
		return em.createQuery("select r from DictionaryRecord r where r.dictionary.code = :dictionary and " + condition, DictionaryRecord.class)
				.setParameter("dictionary", dictionaryCode);
	}
}
