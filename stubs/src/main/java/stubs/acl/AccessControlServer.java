// STAND-IN for the access-control service that 001_br's PermissaoUtil calls (described in the class comment).
package stubs.acl;

import br.jus.tjse.controleacesso.servlet.api.ItemMenu;
import br.jus.tjse.controleacesso.servlet.api.ItemMenuRequisicao;
import br.jus.tjse.controleacesso.servlet.api.ItemMenuResposta;
import br.jus.tjse.controleacesso.servlet.api.Pagina;
import br.jus.tjse.controleacesso.servlet.api.PaginasMenuRequisicao;
import br.jus.tjse.controleacesso.servlet.api.PermissaoEspecialRequisicao;
import br.jus.tjse.controleacesso.servlet.api.PermissaoEspecialResposta;
import br.jus.tjse.controleacesso.servlet.api.PermissaoPaginaRequisicao;
import br.jus.tjse.controleacesso.servlet.api.PermissaoPaginaResposta;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/**
 * Stand-in for the access-control service that br.com.ralnoTix.util.PermissaoUtil calls (001_br
 * page permission, special permission and menu). Plain JDK HTTP server on 127.0.0.1: PUT
 * /ControleAcesso/{PermissaoPagina,PermissaoEspecial,ItensMenu,PaginasMenu} with the serialized
 * request object in the body; the reply is the serialized answer, computed from these rules:
 * <pre>
 * pagina.SISTEMA.USUARIO=/p/a.xhtml,/p/b.xhtml          pages the user may open
 * especial.SISTEMA.USUARIO=/p/a.xhtml:EXCLUIR,...      special permissions, page:permission
 * menu.SISTEMA.ID=PAI|ORDEM|LINK|DESCRICAO[|MENU]      menu items (PAI and LINK may be empty;
 *                                                      MENU 0: a page that is no menu entry, default 1)
 * </pre>
 * The rule file is read as UTF-8.
 * A menu answer holds the items whose link the user may open and the parents of those.
 * Run: java stubs.acl.AccessControlServer [port] [rules.properties] (default 8096).
 */
public class AccessControlServer {

	private static final ObjectInputFilter FILTER = ObjectInputFilter.Config
			.createFilter("br.jus.tjse.controleacesso.servlet.api.*;java.lang.*;java.util.*;!*");

	private final Properties rules;
	private final HttpServer server;

	public AccessControlServer(int port, Properties rules) throws IOException {
		this.rules = rules;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/ControleAcesso/", this::handle);
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			Object request;
			try (ObjectInputStream in = new ObjectInputStream(ex.getRequestBody())) {
				in.setObjectInputFilter(FILTER);
				request = in.readObject();
			}
			Object answer = answer(request);
			if (answer == null || !"PUT".equals(ex.getRequestMethod())) {
				ex.sendResponseHeaders(400, -1);
				return;
			}
			ex.sendResponseHeaders(200, 0);
			try (ObjectOutputStream out = new ObjectOutputStream(ex.getResponseBody())) {
				out.writeObject(answer);
			}
		} catch (Exception e) {
			ex.sendResponseHeaders(500, -1);
		} finally {
			ex.close();
		}
	}

	private Object answer(Object request) {
		if (request instanceof PermissaoPaginaRequisicao) {
			PermissaoPaginaRequisicao r = (PermissaoPaginaRequisicao) request;
			PermissaoPaginaResposta resposta = new PermissaoPaginaResposta();
			resposta.setPermissao(list("pagina." + r.getSistema() + "." + r.getUsuario()).contains(r.getPagina()));
			return resposta;
		}
		if (request instanceof PermissaoEspecialRequisicao) {
			PermissaoEspecialRequisicao r = (PermissaoEspecialRequisicao) request;
			PermissaoEspecialResposta resposta = new PermissaoEspecialResposta();
			resposta.setPermissao(list("especial." + r.getSistema() + "." + r.getUsuario())
					.contains(r.getPagina() + ":" + r.getPermissao()));
			return resposta;
		}
		if (request instanceof ItemMenuRequisicao) {
			ItemMenuRequisicao r = (ItemMenuRequisicao) request;
			return new ItemMenuResposta(menu(r.getSistema(), r.getUsuario()));
		}
		if (request instanceof PaginasMenuRequisicao) {
			PaginasMenuRequisicao r = (PaginasMenuRequisicao) request;
			ArrayList<Pagina> paginas = new ArrayList<>();
			for (ItemMenu i : menu(r.getSistema(), r.getUsuario())) {
				paginas.add(new Pagina(i.getCodItemMenu(), i.getCodItemMenuPai() == null ? 0 : i.getCodItemMenuPai(),
						i.getNumOrdem(), i.isNoMenu() ? 0 : 1, i.getLink(), i.getDescricao()));
			}
			return paginas;
		}
		return null;
	}

	private List<String> list(String key) {
		String value = rules.getProperty(key, "").trim();
		return value.isEmpty() ? new ArrayList<>() : Arrays.asList(value.split("\\s*,\\s*"));
	}

	/** The items of the system whose link the user may open, plus the parents of those. */
	private List<ItemMenu> menu(Integer sistema, Long usuario) {
		List<ItemMenu> all = new ArrayList<>();
		String prefix = "menu." + sistema + ".";
		for (String key : rules.stringPropertyNames()) {
			if (key.startsWith(prefix)) {
				String[] f = rules.getProperty(key).split("\\|", -1);
				ItemMenu item = new ItemMenu(Integer.valueOf(key.substring(prefix.length())),
						f[0].isEmpty() ? null : Integer.valueOf(f[0]), Integer.valueOf(f[1]),
						f[2].isEmpty() ? null : f[2], f[3]);
				item.setNoMenu(f.length > 4 && "0".equals(f[4]));
				all.add(item);
			}
		}
		List<String> pages = list("pagina." + sistema + "." + usuario);
		ArrayList<ItemMenu> visible = new ArrayList<>();
		for (ItemMenu item : all) {
			if (item.getLink() != null && pages.contains(item.getLink())) {
				for (ItemMenu i = item; i != null && !visible.contains(i); i = parent(all, i)) {
					visible.add(i);
				}
			}
		}
		return visible;
	}

	private static ItemMenu parent(List<ItemMenu> all, ItemMenu item) {
		for (ItemMenu i : all) {
			if (i.getCodItemMenu().equals(item.getCodItemMenuPai())) {
				return i;
			}
		}
		return null;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("controleacesso.port", 8096);
		Properties rules = new Properties();
		try (InputStream in = new FileInputStream(args.length > 1 ? args[1] : "acl-rules.properties")) {
			rules.load(new InputStreamReader(in, StandardCharsets.UTF_8));
		}
		AccessControlServer server = new AccessControlServer(port, rules);
		server.start();
		System.out.println("Access-control stand-in on http://127.0.0.1:" + server.getPort() + "/ControleAcesso/");
	}
}
