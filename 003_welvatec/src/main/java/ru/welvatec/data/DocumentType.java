/*
 * A kind of document, known by its code and grouped into a category.
 */
package ru.welvatec.data;

import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

@Entity
@Table(name = "document_type")
public class DocumentType
{
	@Id
	private Long id;
	private String code;
	private String name;
	private String category;

	public Long getId()
	{
		return id;
	}

	public String getCode()
	{
		return code;
	}
}
