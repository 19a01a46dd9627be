/*
 * One record of a dictionary: its code, name, active and marked flags, and its field values by
 * field code.
 */
package ru.welvatec.data;

import jakarta.persistence.CollectionTable;
import jakarta.persistence.Column;
import jakarta.persistence.ElementCollection;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.MapKeyColumn;
import jakarta.persistence.Table;

import java.util.HashMap;
import java.util.Map;

@Entity
@Table(name = "dictionary_record")
public class DictionaryRecord
{
	@Id
	private Long id;
	/**
	 * The dictionary the record belongs to, joined through dictionary_id.
	 */
	@ManyToOne
	@JoinColumn(name = "dictionary_id")
	private Dictionary dictionary;
	private String code;
	private String name;
	private boolean active;
	private boolean marked;
	/**
	 * Loaded with the record from dictionary_record_value, one row per field code, keyed by
	 * field_code.
	 */
	@ElementCollection(fetch = FetchType.EAGER)
	@CollectionTable(name = "dictionary_record_value", joinColumns = @JoinColumn(name = "record_id"))
	@MapKeyColumn(name = "field_code")
	@Column(name = "field_value")
	private Map<String, String> values = new HashMap<>();

	public String getCode()
	{
		return code;
	}

	public String getName()
	{
		return name;
	}

	public boolean isMarked()
	{
		return marked;
	}

	/**
	 * Returns null when the record has no value for this field code.
	 */
	public String getValue(String fieldCode)
	{
		return values.get(fieldCode);
	}
}
