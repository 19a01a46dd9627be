/*
 * Serializable response carrying one Integer codHistoricoUsuarioPerfil; with only the implicit
 * no-arg constructor, the value stays null until the setter is called.
 */
package br.jus.tjse.controleacesso.servlet.api;

import java.io.Serializable;

public class AdicionarPerfilResposta implements Serializable {

	private static final long serialVersionUID = 1971934680104130827L;
	
	private Integer codHistoricoUsuarioPerfil;

	public Integer getCodHistoricoUsuarioPerfil() {
		return codHistoricoUsuarioPerfil;
	}

	public void setCodHistoricoUsuarioPerfil(Integer codHistoricoUsuarioPerfil) {
		this.codHistoricoUsuarioPerfil = codHistoricoUsuarioPerfil;
	}

	

	
}
