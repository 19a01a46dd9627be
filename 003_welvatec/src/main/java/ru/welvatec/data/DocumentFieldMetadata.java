/*
 * Describes one field that documents of a type carry.
 */
package ru.welvatec.data;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

/**
 * One row of document_field_metadata, linked to its document type through document_type_id.
 */
@Entity
@Table(name = "document_field_metadata")
public class DocumentFieldMetadata
{
	@Id
	private Long id;
	@ManyToOne
	@JoinColumn(name = "document_type_id")
	private DocumentType documentType;
	/**
	 * Mapped to the field_code column; DocumentFieldMetadataController sorts a type's fields by
	 * it.
	 */
	@Column(name = "field_code")
	private String fieldCode;
	private String name;

	public String getFieldCode()
	{
		return fieldCode;
	}
}
