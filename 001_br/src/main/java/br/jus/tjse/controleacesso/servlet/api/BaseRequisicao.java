/*
 * Serializable base for the request classes, holding the tokenAplicacao string and the
 * usuarioOperacao Long that each subclass sets through one of the three constructors here.
 */
package br.jus.tjse.controleacesso.servlet.api;

import java.io.Serializable;

public class BaseRequisicao implements Serializable {

	private static final long serialVersionUID = -5698694180478644680L;
	
	private String tokenAplicacao;
	
	private Long usuarioOperacao;

	
	public String getTokenAplicacao() {
		return tokenAplicacao;
	}

	public void setTokenAplicacao(String tokenAplicacao) {
		this.tokenAplicacao = tokenAplicacao;
	}

	public Long getUsuarioOperacao() {
		return usuarioOperacao;
	}

	public void setUsuarioOperacao(Long usuarioOperacao) {
		this.usuarioOperacao = usuarioOperacao;
	}
	
	public BaseRequisicao(String tokenAplicacao, Long usuarioOperacao) {
		this.tokenAplicacao = tokenAplicacao;
		this.usuarioOperacao = usuarioOperacao;
	}
	
	/**
	 * Leaves usuarioOperacao null, so subclasses calling this form never set it unless
	 * setUsuarioOperacao is used afterwards.
	 */
	public BaseRequisicao(String tokenAplicacao) {
		this.tokenAplicacao = tokenAplicacao;
	}
	
	public BaseRequisicao() {
	
	}
	
}
