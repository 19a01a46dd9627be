/*
 * Request naming a perfil and a usuario, on top of the inherited tokenAplicacao and
 * usuarioOperacao.
 */
package br.jus.tjse.controleacesso.servlet.api;

import java.io.Serializable;

public class ExcluirPerfilRequisicao extends BaseRequisicao implements Serializable {

	private static final long serialVersionUID = 8881920398149711082L;
	
	private Integer perfil;
	
	private Long usuario;

	
	public Integer getPerfil() {
		return perfil;
	}

	public void setPerfil(Integer perfil) {
		this.perfil = perfil;
	}
	
	public Long getUsuario() {
		return usuario;
	}

	public void setUsuario(Long usuario) {
		this.usuario = usuario;
	}
	
	/**
	 * The two user ids are kept apart: usuarioOperacao goes to the base class, while usuario is
	 * stored here.
	 */
	public ExcluirPerfilRequisicao(String tokenAplicacao, Long usuarioOperacao,
			Integer perfil, Long usuario) {
		super(tokenAplicacao, usuarioOperacao);
		this.perfil = perfil;
		this.usuario = usuario;
	}
	
	public ExcluirPerfilRequisicao() {
	
	}

}
