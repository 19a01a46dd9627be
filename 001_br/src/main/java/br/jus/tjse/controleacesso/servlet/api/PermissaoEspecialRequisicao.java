/*
 * Request carrying a permissao string and a pagina string for a given sistema and usuario, plus
 * the inherited tokenAplicacao.
 */
package br.jus.tjse.controleacesso.servlet.api;

import java.io.Serializable;

public class PermissaoEspecialRequisicao extends BaseRequisicao implements Serializable {

	private static final long serialVersionUID = 8881920398149711082L;

	private String permissao;
	
	private String pagina;
	
	private Integer sistema;
	
	private Long usuario;

	public String getPermissao() {
		return permissao;
	}

	public void setPermissao(String permissao) {
		this.permissao = permissao;
	}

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
	 * Arguments follow the field order permissao, pagina, sistema, usuario. The two String
	 * arguments come first and side by side, so swapping them compiles without notice. Only
	 * tokenAplicacao goes to the base class, which leaves usuarioOperacao null.
	 */
	public PermissaoEspecialRequisicao(String tokenAplicacao, String permissao,
			String pagina, Integer sistema, Long usuario) {
		super(tokenAplicacao);
		this.permissao = permissao;
		this.pagina = pagina;
		this.sistema = sistema;
		this.usuario = usuario;
	}

	public PermissaoEspecialRequisicao() {
	
	}

}
