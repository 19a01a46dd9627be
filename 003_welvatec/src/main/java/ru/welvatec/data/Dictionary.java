/*
 * A dictionary of the platform (organizations, system options, ...), known by its code.
 */
package ru.welvatec.data;

import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

@Entity
@Table(name = "dictionary")
public class Dictionary
{
	@Id
	private Long id;
	private String code;
	private String name;
}
