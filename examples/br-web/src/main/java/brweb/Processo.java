/*
 * JPA entity for the processo table, with an identity id, a unique non-null numero, a descricao,
 * the attachment and its original file name. The attachment is mapped by the custom Hibernate type
 * SimpleDataStore into the anexo column. The named query Processo.porNumero matches numero with
 * LIKE and takes the whole pattern as parameter 1, so callers add the wildcards themselves.
 */
package brweb;

import br.com.ralnoTix.dao.Entidade;
import br.com.ralnoTix.util.datastore.TDataStore;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

import org.hibernate.annotations.Type;

/**
 * Processo com um anexo guardado no DataStore; a tabela guarda só o uuid do anexo.
 */
@Entity
@Table(name = "processo")
@NamedQuery(name = "Processo.porNumero", query = "select p from Processo p where p.numero like ?1")
public class Processo extends Entidade {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "id")
	private Long id;

	/**
	 * The unique constraint makes a second process with the same numero fail in the database.
	 */
	@Column(name = "numero", nullable = false, unique = true)
	private String numero;

	@Column(name = "descricao")
	private String descricao;

	/**
	 * The column receives the attachment's uuid. AnexoDataStoreTest expects that uuid to appear in
	 * the audited INSERT right after numero and descricao.
	 */
	@Type(type = "br.com.ralnoTix.util.datastore.SimpleDataStore")
	@Column(name = "anexo")
	private TDataStore anexo;

	@Column(name = "nome_anexo")
	private String nomeAnexo;

	public Processo() {
	}

	/**
	 * The attachment is left null. ProcessoBean also uses this constructor with a null numero as
	 * the probe for findByExample.
	 */
	public Processo(String numero, String descricao) {
		this.numero = numero;
		this.descricao = descricao;
	}

	@Override
	public Serializable getIdentificador() {
		return id;
	}

	public Long getId() {
		return id;
	}

	public String getNumero() {
		return numero;
	}

	public void setNumero(String numero) {
		this.numero = numero;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public TDataStore getAnexo() {
		return anexo;
	}

	public void setAnexo(TDataStore anexo) {
		this.anexo = anexo;
	}

	public String getNomeAnexo() {
		return nomeAnexo;
	}

	public void setNomeAnexo(String nomeAnexo) {
		this.nomeAnexo = nomeAnexo;
	}
}
