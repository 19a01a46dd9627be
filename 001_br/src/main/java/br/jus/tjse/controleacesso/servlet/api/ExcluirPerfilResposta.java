/*
 * Response carrying a list of Integer codHistoricoUsuarioPerfil values; the setter keeps the given
 * list reference and the getter returns that same reference, which is null until set.
 */
package br.jus.tjse.controleacesso.servlet.api;

import java.io.Serializable;
import java.util.List;

public class ExcluirPerfilResposta implements Serializable {

	private static final long serialVersionUID = 1971934680104130827L;
	
	private List<Integer> listaCodHistoricoUsuarioPerfil;

	public List<Integer> getListaCodHistoricoUsuarioPerfil() {
		return listaCodHistoricoUsuarioPerfil;
	}

	public void setListaCodHistoricoUsuarioPerfil(
			List<Integer> listaCodHistoricoUsuarioPerfil) {
		this.listaCodHistoricoUsuarioPerfil = listaCodHistoricoUsuarioPerfil;
	}

	
}
