/*
 * Request carrying a token string next to the inherited tokenAplicacao; the two-argument
 * constructor forwards only tokenAplicacao, so usuarioOperacao remains null.
 */
package br.jus.tjse.controleacesso.servlet.api;

import java.io.Serializable;

public class ConsumirTokenRequisicao extends BaseRequisicao implements Serializable {

	private static final long serialVersionUID = 8881920398149711082L;
	
	private String token;

	public ConsumirTokenRequisicao(String tokenAplicacao, String token) {
		super(tokenAplicacao);
		this.token = token;		
	}
	
	public ConsumirTokenRequisicao() {
		
	}
	
	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
	
}
