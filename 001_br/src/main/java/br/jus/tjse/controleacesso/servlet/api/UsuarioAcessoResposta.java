/*
 * Response holding a list of UsuarioAcesso entries; with only the implicit no-arg constructor, the
 * list stays null until setListaUsuarioAcesso stores a reference.
 */
package br.jus.tjse.controleacesso.servlet.api;

import java.io.Serializable;
import java.util.List;

public class UsuarioAcessoResposta implements Serializable {

	private static final long serialVersionUID = 1971934680104130827L;
	
	private List<UsuarioAcesso> listaUsuarioAcesso;

	public List<UsuarioAcesso> getListaUsuarioAcesso() {
		return listaUsuarioAcesso;
	}

	public void setListaUsuarioAcesso(List<UsuarioAcesso> listaUsuarioAcesso) {
		this.listaUsuarioAcesso = listaUsuarioAcesso;
	}

}
