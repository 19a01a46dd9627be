/*
 * Response wrapping a list of ItemMenu entries, built either empty or from a list; both the
 * constructor and the setter keep the given list reference, not a copy.
 */
package br.jus.tjse.controleacesso.servlet.api;

import java.io.Serializable;
import java.util.List;

public class ItemMenuResposta implements Serializable {

	private static final long serialVersionUID = 1971934680104130827L;
	
	private List<ItemMenu> listaItensMenu;

	public List<ItemMenu> getListaItensMenu() {
		return listaItensMenu;
	}

	public void setListaItensMenu(List<ItemMenu> listaItensMenu) {
		this.listaItensMenu = listaItensMenu;
	}

	public ItemMenuResposta(List<ItemMenu> listaItensMenu) {
		this.listaItensMenu = listaItensMenu;
	}
	
	public ItemMenuResposta() {
	
	}
	
	
	
}
