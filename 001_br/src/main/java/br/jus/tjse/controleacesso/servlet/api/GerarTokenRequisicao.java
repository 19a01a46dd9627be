/*
 * Request with idSistema, codSetor and pagRedirect in addition to the inherited tokenAplicacao and
 * usuarioOperacao fields.
 */
package br.jus.tjse.controleacesso.servlet.api;

import java.io.Serializable;

public class GerarTokenRequisicao extends BaseRequisicao implements Serializable {

	private static final long serialVersionUID = 8881920398149711082L;
	
	private Integer idSistema;
	
	private String codSetor;
	
	private String pagRedirect;

	/**
	 * codUsuario becomes the base class usuarioOperacao. The arguments run codSetor then
	 * idSistema, the reverse of the field order, with pagRedirect last; each is stored unchanged.
	 */
	public GerarTokenRequisicao(String tokenAplicacao, Long codUsuario, String codSetor,
			Integer idSistema, String pagRedirect) {
		super(tokenAplicacao, codUsuario);
		this.idSistema = idSistema;
		this.codSetor = codSetor;		
		this.pagRedirect = pagRedirect;
	}
	
	public GerarTokenRequisicao() {
		
	}

	public Integer getIdSistema() {
		return idSistema;
	}

	public void setIdSistema(Integer idSistema) {
		this.idSistema = idSistema;
	}

	public String getCodSetor() {
		return codSetor;
	}

	public void setCodSetor(String codSetor) {
		this.codSetor = codSetor;
	}

	public String getPagRedirect() {
		return pagRedirect;
	}

	public void setPagRedirect(String pagRedirect) {
		this.pagRedirect = pagRedirect;
	}

	
}
