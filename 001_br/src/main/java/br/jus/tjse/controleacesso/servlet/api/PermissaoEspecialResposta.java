/*
 * Response holding one Boolean permissao, which is null rather than false until setPermissao is
 * called.
 */
package br.jus.tjse.controleacesso.servlet.api;

import java.io.Serializable;

public class PermissaoEspecialResposta implements Serializable {

	private static final long serialVersionUID = 1971934680104130827L;
	
	private Boolean permissao;

	public Boolean getPermissao() {
		return permissao;
	}

	public void setPermissao(Boolean permissao) {
		this.permissao = permissao;
	}	
		
}
