/*
 * Request naming a sistema and a usuario along with the inherited tokenAplicacao; the
 * three-argument constructor leaves usuarioOperacao null.
 */
package br.jus.tjse.controleacesso.servlet.api;

import java.io.Serializable;

public class ItemMenuRequisicao extends BaseRequisicao implements Serializable {

	private static final long serialVersionUID = 8881920398149711082L;
	
	private Integer sistema;
	
	private Long usuario;

	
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
	 * Forwards only tokenAplicacao to the base class; sistema and usuario are stored here
	 * unchanged.
	 */
	public ItemMenuRequisicao(String tokenAplicacao, Integer sistema,
			Long usuario) {
		super(tokenAplicacao);
		this.sistema = sistema;
		this.usuario = usuario;
	}
	
	public ItemMenuRequisicao() {
	
	}

}
