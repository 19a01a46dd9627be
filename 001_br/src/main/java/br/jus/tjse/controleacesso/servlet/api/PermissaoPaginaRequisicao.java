/*
 * Request carrying a pagina string for a sistema and a usuario, plus the inherited tokenAplicacao;
 * it matches PermissaoEspecialRequisicao without the permissao field.
 */
package br.jus.tjse.controleacesso.servlet.api;

import java.io.Serializable;

public class PermissaoPaginaRequisicao extends BaseRequisicao implements Serializable {

	private static final long serialVersionUID = 8881920398149711082L;
	
	private String pagina;
	
	private Integer sistema;
	
	private Long usuario;

	public String getPagina() {
		return pagina;
	}

	public void setPagina(String pagina) {
		this.pagina = pagina;
	}

	public Integer getSistema() {
		return sistema;
	}

	public void setSistema(Integer sistema) {
		this.sistema = sistema;
	}

	public Long getUsuario() {
		return usuario;
	}

	public void setUsuario(Long usuario) {
		this.usuario = usuario;
	}
	
	/**
	 * Only tokenAplicacao is forwarded to the base class, so usuarioOperacao is null for objects
	 * built here.
	 */
	public PermissaoPaginaRequisicao(String tokenAplicacao, String pagina,
			Integer sistema, Long usuario) {
		super(tokenAplicacao);
		this.pagina = pagina;
		this.sistema = sistema;
		this.usuario = usuario;
	}	
	
	public PermissaoPaginaRequisicao() {
	}

	

}
