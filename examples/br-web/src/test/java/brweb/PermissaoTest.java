/*
 * Tests ProcessoBean's page and special permissions, its menus and its error messages against
 * local access-control and DataStore HTTP servers, which are started once for the class on free
 * ports. Before each test a mocked FacesContext is installed as the current instance, and it is
 * removed after the test. Its context path is "/br-web", so a denied page redirects to
 * "/br-web/paginas/erro/Autorizacao.xhtml". Exceptions handed to the log adapter are collected in
 * logados, so a test can require that none were logged.
 */
package brweb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.isNull;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import br.com.ralnoTix.util.datastore.TDataStore;
import br.com.ralnoTix.util.excecao.TJSEErrorAdapter;
import br.com.ralnoTix.util.excecao.TJSEExcecaoHandler;
import br.com.ralnoTix.util.excecao.TJSELogAdapter;
import br.jus.tjse.binarios.api.DataStoreRemoteProxy;

import java.io.FileInputStream;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIViewRoot;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletResponse;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.mockito.ArgumentCaptor;
import org.primefaces.model.menu.DefaultMenuItem;
import org.primefaces.model.menu.DefaultSubMenu;
import org.primefaces.model.menu.MenuElement;
import org.primefaces.model.menu.MenuModel;

import stubs.acl.AccessControlServer;
import stubs.datastore.DataStoreServer;

class PermissaoTest {

	static AccessControlServer servidor;
	static DataStoreServer dataStore;

	@BeforeAll
	static void iniciar() throws Exception {
		Properties regras = new Properties();
		// The rules come from acl-rules.properties in the working directory, and the expectations
		// below depend on them: processos.xhtml and EXCLUIR are allowed, while admin.xhtml and
		// ARQUIVAR are not.
		try (FileInputStream in = new FileInputStream("acl-rules.properties")) {
			regras.load(in);
		}
		// Port 0 lets the system choose a free port, which is read back through getPort.
		servidor = new AccessControlServer(0, regras);
		servidor.start();
		// The bean's permission calls find the server through this property, as the closed-port
		// test shows by changing it.
		System.setProperty("controleacesso.port", String.valueOf(servidor.getPort()));
		dataStore = new DataStoreServer(0);
		dataStore.start();
		// Points the static DataStore proxy at the local server before any attachment is saved.
		TDataStore.dsProxy = new DataStoreRemoteProxy("br-web", "127.0.0.1", dataStore.getPort());
	}

	@AfterAll
	static void parar() {
		servidor.stop();
		dataStore.stop();
		System.clearProperty("controleacesso.port");
	}

	List<Exception> logados = new ArrayList<>();
	FacesContext context = mock(FacesContext.class);
	ExternalContext external = mock(ExternalContext.class);
	UIViewRoot view = mock(UIViewRoot.class);
	ProcessoBean bean;

	/**
	 * setCurrentInstance is not public, so it is called by reflection; the target is null because
	 * the method is static, and passing null clears the instance.
	 */
	static void definirContexto(FacesContext context) throws Exception {
		Method m = FacesContext.class.getDeclaredMethod("setCurrentInstance", FacesContext.class);
		m.setAccessible(true);
		m.invoke(null, context);
	}

	@BeforeEach
	void configurar() throws Exception {
		TJSEErrorAdapter.setAdapter(TJSEExcecaoHandler.getInstance());
		// Every exception logged through the adapter lands in logados.
		TJSELogAdapter.setAdapter(logados::add);
		when(context.getExternalContext()).thenReturn(external);
		when(context.getViewRoot()).thenReturn(view);
		// With this path the expected redirect target is "/br-web" followed by the error page
		// path.
		when(external.getRequestContextPath()).thenReturn("/br-web");
		when(external.getResponse()).thenReturn(mock(HttpServletResponse.class));
		definirContexto(context);
		bean = new ProcessoBean();
		bean.setUsuarioLogado(new UsuarioLogadoBean());
	}

	@AfterEach
	void limpar() throws Exception {
		// The current FacesContext is kept per thread, so clearing it keeps this mock out of later
		// tests.
		definirContexto(null);
	}

	@Test
	void permissaoDePaginaEEspecial() throws Exception {
		when(view.getViewId()).thenReturn("/paginas/processos.xhtml");
		bean.verificaPermissao();
		// This is checked before the second verificaPermissao, so it covers only the allowed
		// processos page.
		verify(external, never()).redirect(any());
		assertTrue(bean.isPodeExcluir());
		assertFalse(bean.verificarPermissaoEspecial("ARQUIVAR"));
		when(view.getViewId()).thenReturn("/paginas/admin.xhtml");
		bean.verificaPermissao();
		verify(external).redirect("/br-web/paginas/erro/Autorizacao.xhtml");
	}

	@Test
	void servicoForaLevaAPaginaDeAutorizacao() throws Exception {
		int fechada;
		// Port 0 reserves a free port, and the socket is closed at once, so nothing listens there
		// and the permission call cannot connect. The expected redirect means that an unreachable
		// service denies access.
		try (ServerSocket s = new ServerSocket(0)) {
			fechada = s.getLocalPort();
		}
		System.setProperty("controleacesso.port", String.valueOf(fechada));
		try {
			when(view.getViewId()).thenReturn("/paginas/processos.xhtml");
			bean.verificaPermissao();
			verify(external).redirect("/br-web/paginas/erro/Autorizacao.xhtml");
		} finally {
			// Restores the shared server's port, so later tests reach it again even if an
			// assertion failed.
			System.setProperty("controleacesso.port", String.valueOf(servidor.getPort()));
		}
	}

	/**
	 * Expects a single Cadastros submenu that holds only the Processos item, so pages the user may
	 * not open are left out.
	 */
	private void assertMenu(MenuModel menu) {
		List<MenuElement> raiz = menu.getElements();
		assertEquals(1, raiz.size());
		DefaultSubMenu cadastros = (DefaultSubMenu) raiz.get(0);
		assertEquals("Cadastros", cadastros.getLabel());
		assertEquals(1, cadastros.getElementsCount());
		DefaultMenuItem processos = (DefaultMenuItem) cadastros.getElements().get(0);
		assertEquals("Processos", processos.getValue());
		assertEquals("/paginas/processos.xhtml", processos.getUrl());
	}

	@Test
	void menuTemSoAsPaginasPermitidas() {
		assertMenu(bean.obterMenu());
		assertMenu(bean.obterMenuSCA());
	}

	@Test
	void beanMostraErroTraduzido() throws Exception {
		// Removes any row left by an earlier run, so the first save of 0200/2026 succeeds.
		new ProcessoDAO().executeQueryByHql("delete from Processo where numero = '0200/2026'",
				java.util.Collections.emptyMap());
		Processo p = new Processo("0200/2026", "Primeiro");
		p.setAnexo(new TDataStore(new byte[] { 1, 2, 3 }));
		new ProcessoDAO().saveAtomico(p);
		bean.getProcesso().setNumero("0200/2026");
		bean.getProcesso().setAnexo(p.getAnexo());
		// This save reuses the stored number and attachment, which makes it a duplicate.
		bean.salvar();
		ArgumentCaptor<FacesMessage> msg = ArgumentCaptor.forClass(FacesMessage.class);
		// A null client id marks the message as global rather than tied to a component.
		verify(context).addMessage(isNull(), msg.capture());
		assertEquals("Este registro já existe no sistema.", msg.getValue().getSummary());
		// The duplicate is reported only as a message; no exception reaches the log adapter.
		assertTrue(logados.isEmpty());
	}
}
