/*
 * Talks to the access-control service and turns its answers into permission flags or PrimeFaces
 * menus. Each public method builds a request carrying the token from TJSESettings and hands it to
 * enviar, which PUTs the serialized object and reads back one serialized reply checked by FILTRO.
 * Both menu methods end in montarMenu, which drops hidden items, sorts them and builds the tree
 * from the root items down through montarItem. The class keeps no state besides its constants.
 */
package br.com.ralnoTix.util;

import br.jus.tjse.controleacesso.servlet.api.ItemMenu;
import br.jus.tjse.controleacesso.servlet.api.ItemMenuRequisicao;
import br.jus.tjse.controleacesso.servlet.api.ItemMenuResposta;
import br.jus.tjse.controleacesso.servlet.api.Pagina;
import br.jus.tjse.controleacesso.servlet.api.PaginasMenuRequisicao;
import br.jus.tjse.controleacesso.servlet.api.PermissaoEspecialRequisicao;
import br.jus.tjse.controleacesso.servlet.api.PermissaoEspecialResposta;
import br.jus.tjse.controleacesso.servlet.api.PermissaoPaginaRequisicao;
import br.jus.tjse.controleacesso.servlet.api.PermissaoPaginaResposta;

import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.primefaces.model.menu.DefaultMenuItem;
import org.primefaces.model.menu.DefaultMenuModel;
import org.primefaces.model.menu.DefaultSubMenu;
import org.primefaces.model.menu.MenuModel;

/**
 * Consulta o serviço de controle de acesso. Cada consulta envia por PUT um objeto de requisição
 * serializado para http://host:porta/ControleAcesso/&lt;serviço&gt; e lê a resposta serializada.
 * O host é o endPoint informado ou, se vazio, o de {@link TJSESettings}; a porta e o token da
 * aplicação vêm de {@link TJSESettings}.
 */
public class PermissaoUtil {

	public static final String SERVICO_PERMISSAO_PAGINA = "PermissaoPagina";
	public static final String SERVICO_PERMISSAO_ESPECIAL = "PermissaoEspecial";
	public static final String SERVICO_ITENS_MENU = "ItensMenu";
	public static final String SERVICO_PAGINAS_MENU = "PaginasMenu";

	/**
	 * Allows classes of the api package, java.lang and java.util in the reply, and the final !*
	 * rejects every other class; a rejected class makes readObject throw InvalidClassException, an
	 * IOException.
	 */
	private static final ObjectInputFilter FILTRO = ObjectInputFilter.Config
			.createFilter("br.jus.tjse.controleacesso.servlet.api.*;java.lang.*;java.util.*;!*");

	public static boolean usuarioTemPermissaoEmPagina(Long codUsuario, Integer idSistema, String pagina,
			String endPoint) throws IOException {
		PermissaoPaginaResposta resposta = enviar(endPoint, SERVICO_PERMISSAO_PAGINA, new PermissaoPaginaRequisicao(
				token(), pagina, idSistema, codUsuario));
		// A null permission in the reply counts as no permission.
		return Boolean.TRUE.equals(resposta.getPermissao());
	}

	public static Boolean usuarioTemPermissaoEspecial(Long codUsuario, Integer idSistema, String pagina,
			String dsPermissao, String endPoint) throws IOException {
		PermissaoEspecialResposta resposta = enviar(endPoint, SERVICO_PERMISSAO_ESPECIAL,
				new PermissaoEspecialRequisicao(token(), dsPermissao, pagina, idSistema, codUsuario));
		return Boolean.TRUE.equals(resposta.getPermissao());
	}

	/**
	 * Menu montado com os itens de menu do usuário no sistema.
	 */
	public static MenuModel obterMenu(Long codUsuario, Integer idSistema, String endPoint) throws IOException {
		ItemMenuResposta resposta = enviar(endPoint, SERVICO_ITENS_MENU,
				new ItemMenuRequisicao(token(), idSistema, codUsuario));
		return montarMenu(resposta.getListaItensMenu());
	}

	/**
	 * Menu montado com as páginas do usuário no sistema; páginas com menu 0 não aparecem.
	 */
	public static MenuModel obterMenuSCA(Long codUsuario, Integer idSistema, String endPoint) throws IOException {
		// The reply is cast without a check, so a reply of another type fails with
		// ClassCastException here.
		List<Pagina> paginas = enviar(endPoint, SERVICO_PAGINAS_MENU,
				new PaginasMenuRequisicao(token(), idSistema, codUsuario));
		List<ItemMenu> itens = new ArrayList<>();
		for (Pagina p : paginas) {
			// Parent id 0 marks a top-level page and becomes null, which montarMenu treats as a
			// root.
			ItemMenu item = new ItemMenu(p.getIdPagina(), p.getIdPaginaPai() == 0 ? null : p.getIdPaginaPai(),
					p.getOrdem(), p.getLink(), p.getDescricao());
			// A page with menu 0 is flagged as not in the menu, so montarMenu removes it.
			item.setNoMenu(p.getMenu() == 0);
			itens.add(item);
		}
		return montarMenu(itens);
	}

	private static MenuModel montarMenu(List<ItemMenu> itens) {
		DefaultMenuModel menu = new DefaultMenuModel();
		// Works on a copy so removeIf and sort leave the caller's list untouched.
		List<ItemMenu> ordenados = new ArrayList<>(itens);
		ordenados.removeIf(ItemMenu::isNoMenu);
		// Stable sort by order with null orders last, so items with the same order keep the order
		// the service sent.
		ordenados.sort(Comparator.comparing(ItemMenu::getNumOrdem, Comparator.nullsLast(Comparator.naturalOrder())));
		for (ItemMenu item : ordenados) {
			// Only roots are added here and children are reached through montarItem, so an item
			// whose parent was removed or is absent never shows.
			if (item.getCodItemMenuPai() == null) {
				menu.addElement(montarItem(item, ordenados));
			}
		}
		return menu;
	}

	/**
	 * Scans the whole sorted list for children, so they come in sort order; an item with at least
	 * one child becomes a submenu without a link, and one without children becomes a leaf pointing
	 * at its link.
	 */
	private static org.primefaces.model.menu.MenuElement montarItem(ItemMenu item, List<ItemMenu> itens) {
		DefaultSubMenu submenu = new DefaultSubMenu(item.getDescricao());
		for (ItemMenu filho : itens) {
			if (item.getCodItemMenu().equals(filho.getCodItemMenuPai())) {
				submenu.addElement(montarItem(filho, itens));
			}
		}
		if (submenu.getElementsCount() > 0) {
			return submenu;
		}
		DefaultMenuItem folha = new DefaultMenuItem(item.getDescricao());
		folha.setUrl(item.getLink());
		return folha;
	}

	private static String token() {
		return TJSESettings.getInstance().getControleAcessoToken();
	}

	@SuppressWarnings("unchecked")
	private static <R> R enviar(String endPoint, String servico, Serializable requisicao) throws IOException {
		TJSESettings settings = TJSESettings.getInstance();
		// A null or empty endPoint falls back to the configured host.
		String host = endPoint == null || endPoint.isEmpty() ? settings.getControleAcessoHost() : endPoint;
		URL url = new URL("http://" + host + ":" + settings.getControleAcessoPort() + "/ControleAcesso/" + servico);
		HttpURLConnection con = (HttpURLConnection) url.openConnection();
		con.setRequestMethod("PUT");
		con.setDoOutput(true);
		// The request stream is closed before getInputStream, which completes the request and
		// waits for the reply.
		try (ObjectOutputStream out = new ObjectOutputStream(con.getOutputStream())) {
			out.writeObject(requisicao);
		}
		try (ObjectInputStream in = new ObjectInputStream(con.getInputStream())) {
			// The filter must be set before the first readObject, so it covers the whole object
			// graph of the reply.
			in.setObjectInputFilter(FILTRO);
			return (R) in.readObject();
		} catch (ClassNotFoundException e) {
			throw new IOException("Resposta inválida do controle de acesso", e);
		} finally {
			con.disconnect();
		}
	}
}
