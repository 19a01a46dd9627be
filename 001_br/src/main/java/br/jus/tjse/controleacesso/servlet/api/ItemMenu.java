/*
 * Serializable menu entry holding its own code, the parent code codItemMenuPai, an order number, a
 * link and a descricao, plus a noMenu flag.
 */
package br.jus.tjse.controleacesso.servlet.api;

import java.io.Serializable;

public class ItemMenu implements Serializable {

	private static final long serialVersionUID = 7984354600053858075L;
	
	private Integer codItemMenu;
	
	private Integer codItemMenuPai;
	
	private Integer numOrdem;
	
	private String link;
	
	private String descricao;
	
	/**
	 * Starts false and is not touched by the constructor, so it changes only through setNoMenu.
	 */
	private boolean noMenu = false;
	
	/**
	 * The only constructor takes all five values in one call. With no no-arg constructor, every
	 * instance is built through this form, and noMenu keeps its default.
	 */
	public ItemMenu(Integer codItemMenu, Integer codItemMenuPai,
			Integer numOrdem, String link, String descricao) {
		this.codItemMenu = codItemMenu;
		this.codItemMenuPai = codItemMenuPai;
		this.numOrdem = numOrdem;
		this.link = link;
		this.descricao = descricao;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public Integer getCodItemMenu() {
		return codItemMenu;
	}

	public void setCodItemMenu(Integer codItemMenu) {
		this.codItemMenu = codItemMenu;
	}

	public Integer getCodItemMenuPai() {
		return codItemMenuPai;
	}

	public void setCodItemMenuPai(Integer codItemMenuPai) {
		this.codItemMenuPai = codItemMenuPai;
	}

	public Integer getNumOrdem() {
		return numOrdem;
	}

	public void setNumOrdem(Integer numOrdem) {
		this.numOrdem = numOrdem;
	}

	public boolean isNoMenu() {
		return noMenu;
	}

	public void setNoMenu(boolean noMenu) {
		this.noMenu = noMenu;
	}
	
}
