/*
 * Response holding one Boolean permissao. Because the value is boxed, unboxing it before
 * setPermissao has run throws a NullPointerException.
 */
package br.jus.tjse.controleacesso.servlet.api;

import java.io.Serializable;

public class PermissaoPaginaResposta implements Serializable {

	private static final long serialVersionUID = 1971934680104130827L;
	
	private Boolean permissao;

	public Boolean getPermissao() {
		return permissao;
	}

	public void setPermissao(Boolean permissao) {
		this.permissao = permissao;
	}

	
}
