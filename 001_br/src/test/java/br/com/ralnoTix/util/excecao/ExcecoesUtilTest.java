/*
 * Tests how exceptions become messages and navigation: ExcecoesUtil maps database exceptions to
 * business ones and view exceptions to global error messages, and ExceptionHandler turns a failing
 * action into a fatal message plus a redirect to the error page. A mocked FacesContext is
 * installed as the current instance for each test, and logged exceptions are collected through a
 * Log lambda.
 */
package br.com.ralnoTix.util.excecao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import br.com.ralnoTix.acl.ExceptionHandler;
import br.com.ralnoTix.excecao.excecaobanco.ExcecaoBanco;
import br.com.ralnoTix.excecao.excecaobanco.ExcecaoBancoViolacaoIntegridade;
import br.com.ralnoTix.excecao.excecaonegocio.ExcecaoNegocio;

import java.lang.reflect.Method;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.faces.application.FacesMessage;
import javax.faces.component.UICommand;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.el.EvaluationException;
import javax.faces.el.MethodBinding;
import javax.faces.event.ActionEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.mockito.ArgumentCaptor;

/**
 * Covers the deprecated MethodBinding and EvaluationException used below.
 */
@SuppressWarnings("deprecation")
class ExcecoesUtilTest {

	List<Exception> logados = new ArrayList<>();
	FacesContext context = mock(FacesContext.class);
	ExternalContext external = mock(ExternalContext.class);

	/**
	 * setCurrentInstance is protected, so reflection makes getCurrentInstance return the mock;
	 * passing null clears it after each test.
	 */
	static void definirContexto(FacesContext context) throws Exception {
		Method m = FacesContext.class.getDeclaredMethod("setCurrentInstance", FacesContext.class);
		m.setAccessible(true);
		m.invoke(null, context);
	}

	@BeforeEach
	void configurar() throws Exception {
		TJSEErrorAdapter.setAdapter(TJSEExcecaoHandler.getInstance());
		TJSELogAdapter.setAdapter(logados::add);
		when(context.getExternalContext()).thenReturn(external);
		// With context path /app the expected redirect target starts with /app.
		when(external.getRequestContextPath()).thenReturn("/app");
		definirContexto(context);
	}

	@AfterEach
	void limpar() throws Exception {
		definirContexto(null);
	}

	private FacesMessage mensagem() {
		ArgumentCaptor<FacesMessage> msg = ArgumentCaptor.forClass(FacesMessage.class);
		// A null client id means a global message.
		verify(context).addMessage(org.mockito.ArgumentMatchers.isNull(), msg.capture());
		return msg.getValue();
	}

	@Test
	void excecaoBancoViraExcecaoNegocio() {
		ExcecaoBanco duplicado = new ExcecaoBancoViolacaoIntegridade(new SQLException("unique"));
		ExcecaoNegocio e = assertThrows(ExcecaoNegocio.class, () -> ExcecoesUtil.tratarExcecaoBO(duplicado));
		assertEquals("Este registro já existe no sistema.", e.getMessage());
		// A duplicate record gets a fixed message and is not logged, while a general database
		// error keeps its message and is logged as is.
		assertTrue(logados.isEmpty());

		ExcecaoBanco geral = new ExcecaoBanco("Erro de persistência", new SQLException("x"));
		e = assertThrows(ExcecaoNegocio.class, () -> ExcecoesUtil.tratarExcecaoBO(geral));
		assertEquals("Erro de persistência", e.getMessage());
		assertSame(geral, logados.get(0));
	}

	@Test
	void excecaoViraMensagemNaView() {
		ExcecoesUtil.tratarExcecaoView(new IllegalStateException("Falhou", new SQLException("causa")));
		assertEquals(FacesMessage.SEVERITY_ERROR, mensagem().getSeverity());
		assertEquals("Falhou", logados.get(0).getMessage());
	}

	@Test
	void excecaoNaAcaoLevaAPaginaDeErro() throws Exception {
		UICommand botao = mock(UICommand.class);
		MethodBinding acao = mock(MethodBinding.class);
		when(botao.getAction()).thenReturn(acao);
		// The action's exception arrives wrapped in EvaluationException, as a failing method
		// binding delivers it.
		when(acao.invoke(any(), any())).thenThrow(new EvaluationException(new IllegalStateException("Falha na ação")));

		new ExceptionHandler().processAction(new ActionEvent(botao));

		assertEquals(FacesMessage.SEVERITY_FATAL, mensagem().getSeverity());
		verify(external).redirect("/app/paginas/erro/Erro.xhtml");
		// responseComplete shows JSF stops processing the response after the redirect.
		verify(context).responseComplete();
	}
}
