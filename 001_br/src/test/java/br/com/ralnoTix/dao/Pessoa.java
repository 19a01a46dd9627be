/*
 * Test entity for table pessoa with a database-generated id, a unique non-null name, an age and a
 * large-object note. The named queries cover a positional parameter, a two-column projection and a
 * collection parameter; getIdentificador returns the id, which stays null until the row is saved.
 */
package br.com.ralnoTix.dao;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

@Entity
@Table(name = "pessoa")
@NamedQueries({
	// ?1 is bound from the first element of the Object[] given to findByNamedQuery.
	@NamedQuery(name = "Pessoa.porNome", query = "select p from Pessoa p where p.nome like ?1"),
	@NamedQuery(name = "Pessoa.nomeIdade", query = "select p.nome, p.idade from Pessoa p"),
	@NamedQuery(name = "Pessoa.nomes", query = "select p from Pessoa p where p.nome in (:nomes)")
})
public class Pessoa extends Entidade {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "id")
	private Long id;

	// Unique and not null, which the DAO test breaks on purpose to get integrity and column-value
	// errors.
	@Column(name = "nome", nullable = false, unique = true)
	private String nome;

	@Column(name = "idade")
	private Integer idade;

	@Lob
	@Column(name = "observacao")
	private String observacao;

	public Pessoa() {
	}

	public Pessoa(String nome, Integer idade) {
		this.nome = nome;
		this.idade = idade;
	}

	@Override
	public Serializable getIdentificador() {
		return id;
	}

	public Long getId() {
		return id;
	}

	public String getNome() {
		return nome;
	}

	public Integer getIdade() {
		return idade;
	}

	public void setIdade(Integer idade) {
		this.idade = idade;
	}

	public String getObservacao() {
		return observacao;
	}

	public void setObservacao(String observacao) {
		this.observacao = observacao;
	}
}
