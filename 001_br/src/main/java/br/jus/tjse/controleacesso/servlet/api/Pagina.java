/*
 * Serializable page record with ids for itself and its parent, a menu value, an ordem, a link, a
 * descricao, an optional imagem byte array and a protected remove flag.
 */
package br.jus.tjse.controleacesso.servlet.api;

import java.io.Serializable;

public class Pagina implements Serializable {

	private static final long serialVersionUID = 7984354600053858075L;	
	
	private int idPagina;
	
	private int idPaginaPai;
	
	private int menu;
	
	private int ordem;
	
	private String link;
	
	private String descricao;
	
	/**
	 * Not set by the constructor, so it stays null until setImagem stores a reference to the given
	 * array.
	 */
	private byte[] imagem;
	
	/**
	 * Protected and without accessors here; the constructor sets it to false.
	 */
	protected boolean remove;

	/**
	 * Parameters run ordem before menu, the reverse of the field order. Both are int, so swapped
	 * arguments still compile and the values land in each other's field.
	 */
	public Pagina(int idPagina, int idPaginaPai, int ordem, int menu, String link, String descricao) {
		
		this.idPagina = idPagina;
		this.idPaginaPai = idPaginaPai;
		this.link = link;
		this.menu = menu;
		this.descricao = descricao;
		this.remove = false;
		this.ordem = ordem;
	}


	public int getIdPagina() {
		return idPagina;
	}

	public void setIdPagina(int idPagina) {
		this.idPagina = idPagina;
	}

	public int getIdPaginaPai() {
		return idPaginaPai;
	}

	public void setIdPaginaPai(int idPaginaPai) {
		this.idPaginaPai = idPaginaPai;
	}

	public int getMenu() {
		return menu;
	}

	public void setMenu(int menu) {
		this.menu = menu;
	}
	
	public int getOrdem() {
		return ordem;
	}


	public void setOrdem(int ordem) {
		this.ordem = ordem;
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
	
	public byte[] getImagem() {
		return imagem;
	}

	public void setImagem(byte[] imagem) {
		this.imagem = imagem;
	}

	
}
