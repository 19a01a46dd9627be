/*
 * JPA entity for the auditoria table, one row per write recorded by AuditoriaLogger. A row holds
 * an identity-generated id, the timestamp, the operation name and the SQL text, stored in a column
 * of up to 4000 characters. Fields are set only by the three-argument constructor or by JPA
 * through the no-argument one, since there are no setters.
 */
package brweb;

import br.com.ralnoTix.dao.Entidade;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Uma escrita registrada pelo {@link AuditoriaLogger}: operação, momento e o SQL equivalente.
 */
@Entity
@Table(name = "auditoria")
public class Auditoria extends Entidade {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "id")
	private Long id;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "data_hora")
	private Date dataHora;

	@Column(name = "operacao")
	private String operacao;

	@Column(name = "comando", length = 4000)
	private String comando;

	public Auditoria() {
	}

	public Auditoria(Date dataHora, String operacao, String comando) {
		this.dataHora = dataHora;
		this.operacao = operacao;
		this.comando = comando;
	}

	/**
	 * The id is null until the row is persisted and the database assigns one.
	 */
	@Override
	public Serializable getIdentificador() {
		return id;
	}

	public Date getDataHora() {
		return dataHora;
	}

	public String getOperacao() {
		return operacao;
	}

	public String getComando() {
		return comando;
	}
}
