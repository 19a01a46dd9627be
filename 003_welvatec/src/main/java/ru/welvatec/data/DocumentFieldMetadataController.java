/*
 * Reads the field metadata of document types.
 */
package ru.welvatec.data;

import jakarta.enterprise.context.ApplicationScoped;
import jakarta.persistence.EntityManager;
import jakarta.persistence.PersistenceContext;

import java.util.List;

@ApplicationScoped
public class DocumentFieldMetadataController
{
	@PersistenceContext(unitName = "welvatec")
	private EntityManager em;

	/**
	 * Matches on the id of the joined document type and sorts by field code; a type with no
	 * fields, or an unknown id, gives an empty list.
	 */
	public List<DocumentFieldMetadata> findAllFields(Long documentTypeId)
	{
		return em.createQuery("select f from DocumentFieldMetadata f where f.documentType.id = :typeId order by f.fieldCode", DocumentFieldMetadata.class)
				.setParameter("typeId", documentTypeId).getResultList();
	}
}
