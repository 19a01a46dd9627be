/*
 * Test entity for table documento, keyed by its number string, whose owner column pessoa_id points
 * at a Pessoa; GenericDAOImplTest uses that link to make deleting a referenced Pessoa fail.
 */
package br.com.ralnoTix.dao;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "documento")
public class Documento extends Entidade {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "numero")
	private String numero;

	@ManyToOne
	@JoinColumn(name = "pessoa_id")
	private Pessoa dono;

	public Documento() {
	}

	public Documento(String numero, Pessoa dono) {
		this.numero = numero;
		this.dono = dono;
	}

	@Override
	public Serializable getIdentificador() {
		return numero;
	}

	public Pessoa getDono() {
		return dono;
	}
}
