/*
 * A document: its type, state code, date and field values by field code.
 */
package ru.welvatec.data;

import jakarta.persistence.CollectionTable;
import jakarta.persistence.Column;
import jakarta.persistence.ElementCollection;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.MapKeyColumn;
import jakarta.persistence.Table;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

/**
 * Rows of the document table, read by DocumentController through JPQL built by DocumentQuery.
 */
@Entity
@Table(name = "document")
public class Document
{
	@Id
	private Long id;
	/**
	 * Joined through document_type_id; DocumentQuery's type() condition compares this type's code.
	 */
	@ManyToOne
	@JoinColumn(name = "document_type_id")
	private DocumentType type;
	/**
	 * Stored as a plain string code, compared by DocumentQuery's state() condition.
	 */
	private String state;
	@Column(name = "document_date")
	private LocalDate documentDate;
	/**
	 * One row in document_field_value per field, keyed by field_code. DocumentQuery joins this map
	 * as d.fields and tests key() and value(), comparing values as strings; it starts empty, not
	 * null.
	 */
	@ElementCollection
	@CollectionTable(name = "document_field_value", joinColumns = @JoinColumn(name = "document_id"))
	@MapKeyColumn(name = "field_code")
	@Column(name = "field_value")
	private Map<String, String> fields = new HashMap<>();
}
