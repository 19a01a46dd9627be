package br.com.ralnoTix.mbean;

import br.com.ralnoTix.excecao.excecaonegocio.ExcecaoNegocio;
import br.com.ralnoTix.util.FacesUtil;
import br.com.ralnoTix.util.PermissaoUtil;
import br.com.ralnoTix.util.TJSESettings;
import br.com.ralnoTix.util.excecao.ExcecaoHandler;
import br.com.ralnoTix.util.excecao.Log;
import br.com.ralnoTix.util.excecao.TJSEErrorAdapter;
import br.com.ralnoTix.util.excecao.TJSELogAdapter;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.primefaces.context.RequestContext;
import org.primefaces.model.menu.MenuModel;

/**
 * Base for JSF managed beans: message helpers, permission checks against the configured endpoint,
 * menu loading and access to request and session.
 */
public abstract class SimpleControllerBean {

    /**
     * Util para criar msg na view.
     */
    private ExcecaoHandler excecaoHandler = TJSEErrorAdapter.getInstance();

    /**
     * Util para criar log no servidor.
     */
    private Log logger = TJSELogAdapter.getInstance();

    /**
     * Nome do resource bundle das mensagens.
     */
    private String bundleName = "bundle";

    /**
     * Endereço para buscar informações de SCA
     */
    private String endPoint = "";

    /**
     * Construtor padrão
     */
    public SimpleControllerBean() {
    }

    /**
     * Construtor padrão
     *
     * @param excecaoHandler
     * @param endPoint
     */
    public SimpleControllerBean(ExcecaoHandler excecaoHandler, String endPoint) {
        this.excecaoHandler = excecaoHandler;
        this.endPoint = endPoint;
    }

    /**
     * Construtor padrão
     *
     * @param excecaoHandler
     * @param endPoint
     * @param bundleName
     */
    public SimpleControllerBean(ExcecaoHandler excecaoHandler,
            String endPoint,
            String bundleName) {
        this.excecaoHandler = excecaoHandler;
        this.endPoint = endPoint;
        this.bundleName = bundleName;
    }

    /**
     * Método utilizado para adicionar mensagens ao contexto do JSF
     *
     * @param tipo Tipo da mensagem
     * @param info Texto da mensagem ou seu id para i18n.
     * @param detail Texto do detalhe da mensagem ou seu id para i18n.
     */
    protected void addMsg(FacesMessage.Severity tipo,
            String info, String detail) {
        // Both texts go through the bundle; unknown keys are shown as the literal text.
        String msgTexto = getMessageFor(info);
        String msgDetalhe = getMessageFor(detail);
        FacesMessage msg = new FacesMessage(tipo, msgTexto, msgDetalhe);
        FacesContext.getCurrentInstance().addMessage(null, msg);
    }

    /**
     * Método utilizado para adicionar mensagens ao contexto do JSF
     *
     * @param tipo Tipo da mensagem
     * @param info Texto da mensagem ou seu id para i18n.
     */
    protected void addMsg(FacesMessage.Severity tipo, String info) {
        String msgTexto = getMessageFor(info);
        FacesMessage msg = new FacesMessage(tipo, msgTexto, null);
        FacesContext.getCurrentInstance().addMessage(null, msg);
    }

    /**
     * Método utilizado para adicionar mensagens ao contexto do JSF
     *
     * @param idComponente
     * @param tipo Tipo da mensagem
     * @param info Texto da mensagem ou seu id para i18n.
     * @param detail
     */
    protected void addMsg(String idComponente, FacesMessage.Severity tipo,
            String info, String detail) {
        String msgTexto = getMessageFor(info);
        String msgDetalhe = getMessageFor(detail);
        FacesMessage msg = new FacesMessage(tipo, msgTexto, msgDetalhe);
        FacesContext.getCurrentInstance().addMessage(idComponente, msg);
    }

    /**
     * Método utilizado para adicionar mensagens ao contexto do JSF
     *
     * @param idComponente
     * @param tipo Tipo da mensagem
     * @param info Texto da mensagem ou seu id para i18n.
     */
    protected void addMsg(String idComponente,
            FacesMessage.Severity tipo,
            String info) {
        String msgTexto = getMessageFor(info);
        FacesMessage msg = new FacesMessage(tipo, msgTexto, null);
        FacesContext.getCurrentInstance().addMessage(idComponente, msg);
    }

    /**
     * Método utilizado para adicionar mensagens ao contexto do JSF
     *
     * @param tipo Tipo da mensagem
     * @param info Texto da mensagem ou seu id para i18n.
     * @param params
     */
    protected void addMsg(FacesMessage.Severity tipo,
            String info, Object... params) {
        String msgTexto = getMessageFor(info);
        // The bundle text is a MessageFormat pattern: "Total {0}" with params 5 gives "Total 5".
        // Single quotes in the text escape braces and vanish, so literal quotes must be doubled.
        msgTexto = MessageFormat.format(msgTexto, params);
        // The formatted text is used as both summary and detail.
        FacesMessage msg = new FacesMessage(tipo, msgTexto, msgTexto);
        FacesContext.getCurrentInstance().addMessage(null, msg);
    }

    /**
     * Verifica permissão do usuário logado no sistema.
     *
     * @throws ExcecaoNegocio
     */
    public void verificaPermissao() throws ExcecaoNegocio {
        verificaPermissaoPagina(this.getUsuarioLogado().getPaginaCorrente());
    }

    /**
     * Verifica permissão do usuário logado no sistema.
     *
     * @param pagina
     */
    public void verificaPermissaoPagina(String pagina) {
        // Only checked on the initial GET; postbacks of an already loaded page are not rechecked.
        if (!FacesContext.getCurrentInstance().isPostback()) {
            try {
                // getUsuarioLogado() is dereferenced here before the null test below, so a null
                // bean throws NullPointerException, which the catch turns into the authorization
                // redirect.
                if (getUsuarioLogado().getIdSistema() == null) {
                    throw new ExcecaoNegocio("O parâmetro IDSISTEMA não está"
                            + " cadastrado no sistema.");
                }

                if ((getUsuarioLogado() == null) || (getUsuarioLogado().getCodUsuario() == null)) {
                    throw new ExcecaoNegocio("O usuário logado não foi informado"
                            + " no sistema.");
                }

                FacesContext context = FacesContext.getCurrentInstance();
                HttpServletResponse response = (HttpServletResponse) context.getExternalContext().getResponse();

                //Redirecionar caso não tenha permissão
                if (!PermissaoUtil.usuarioTemPermissaoEmPagina(getUsuarioLogado().getCodUsuario(),
                        getUsuarioLogado().getIdSistema(), pagina, endPoint)) {
                    // A redirect after the response is committed would fail, so it is skipped.
                    if (!response.isCommitted()) {
                        FacesUtil.redirecionar(null,
                                TJSESettings.getInstance().getPaginaAutorizacao(),
                                true, null);
                    }
                }
            } catch (Exception e) {
                // Any failure, including the business exceptions above, is reported and then ends
                // in the authorization page, so a failed check never leaves the page open.
                excecaoHandler.tratarExcecaoView(e, logger);
                redirecionarParaAutorizacao();
            }
        }
    }

    /**
     * Redireciona para a página de autorização quando não é possível confirmar a permissão.
     */
    private void redirecionarParaAutorizacao() {
        try {
            HttpServletResponse response = (HttpServletResponse) FacesContext.getCurrentInstance()
                    .getExternalContext().getResponse();
            if (!response.isCommitted()) {
                FacesUtil.redirecionar(null,
                        TJSESettings.getInstance().getPaginaAutorizacao(),
                        true, null);
            }
        } catch (Exception e) {
            excecaoHandler.tratarExcecaoView(e, logger);
        }
    }

    /**
     * Verificar permissao do usuario.
     *
     * @param dsPermissao
     * @return
     * @throws Exception
     */
    public Boolean verificarPermissaoEspecial(String dsPermissao) throws Exception {

        // A null user bean throws NullPointerException here instead of the business exception
        // below.
        if (getUsuarioLogado().getIdSistema() == null) {
            throw new ExcecaoNegocio("O parâmetro IDSISTEMA não está"
                    + " cadastrado no sistema.");
        }
        if ((getUsuarioLogado() == null) || (getUsuarioLogado().getCodUsuario() == null)) {
            throw new ExcecaoNegocio("O usuário logado não foi informado"
                    + " no sistema.");
        }
        //Retornar permissoes do usuario com base no nome da página
        return PermissaoUtil.usuarioTemPermissaoEspecial(getUsuarioLogado().getCodUsuario(),
                getUsuarioLogado().getIdSistema(), getUsuarioLogado().getPaginaCorrente(),
                dsPermissao, endPoint);

    }

    /**
     * Obter permissões do usuário logado no sistema.
     *
     * @return
     */
    public MenuModel obterMenu() {
        MenuModel menu = null;
        if (!FacesContext.getCurrentInstance().isPostback()) {
            try {
                if (getUsuarioLogado().getIdSistema() == null) {
                    throw new ExcecaoNegocio("O parâmetro IDSISTEMA não está"
                            + " cadastrado no sistema.");
                }

                if ((getUsuarioLogado() == null) || (getUsuarioLogado().getCodUsuario() == null)) {
                    throw new ExcecaoNegocio("O usuário logado não foi informado"
                            + " no sistema.");
                }

                menu = PermissaoUtil.obterMenu(getUsuarioLogado().getCodUsuario(),
                        getUsuarioLogado().getIdSistema(),
                        endPoint);

            } catch (Exception e) {
                excecaoHandler.tratarExcecaoView(e, logger);
            }
        }

        return menu;
    }

    /**
     * Obter permissões do usuário logado no sistema, recuperadas no Seguranca SCA.
     *
     * @return
     */
    public MenuModel obterMenuSCA() {
        MenuModel menu = null;
        if (!FacesContext.getCurrentInstance().isPostback()) {
            try {
                if (getUsuarioLogado().getIdSistema() == null) {
                    throw new ExcecaoNegocio("O parâmetro IDSISTEMA não está"
                            + " cadastrado no sistema.");
                }

                if ((getUsuarioLogado() == null) || (getUsuarioLogado().getCodUsuario() == null)) {
                    throw new ExcecaoNegocio("O usuário logado não foi informado"
                            + " no sistema.");
                }

                menu = PermissaoUtil.obterMenuSCA(getUsuarioLogado().getCodUsuario(),
                        getUsuarioLogado().getIdSistema(),
                        endPoint);

            } catch (Exception e) {
                excecaoHandler.tratarExcecaoView(e, logger);
            }
        }

        return menu;
    }

    /**
     * Obtem a mensagem de um resource bundle.
     *
     * @param entry
     * @return
     */
    public String getMessageFor(String entry) {
        // A missing key returns the key itself, so plain text can be passed wherever a bundle id
        // is accepted. A missing bundle or a null entry is not caught.
        try {
            return getBundleString(entry);
        } catch (MissingResourceException e) {
            return entry;
        }
    }

    private String getBundleString(String entry) {
        ResourceBundle bundle = FacesContext.getCurrentInstance().getApplication()
                .getResourceBundle(FacesContext.getCurrentInstance(), bundleName);
        return bundle.getString(entry);
    }

    /**
     * @return the bundleName
     */
    public String getBundleName() {
        return bundleName;
    }

    /**
     * @param bundleName the bundleName to set
     */
    public void setBundleName(String bundleName) {
        this.bundleName = bundleName;
    }

    public abstract AbstractUsuarioLogadoBean getUsuarioLogado();

    /*#####################################################################
     ################### PRIMEFACES UTILS  ################################
     #####################################################################*/
    public static void enviarUpdate(String idComponente) {
        getPrimefacesRequestContext().update(idComponente);
    }

    public static void enviarUpdate(Collection<String> idComponentes) {
        getPrimefacesRequestContext().update(idComponentes);
    }

    public static void enviarJavascript(String script) {
        getPrimefacesRequestContext().execute(script);
    }

    private static RequestContext getPrimefacesRequestContext() {
        return RequestContext.getCurrentInstance();
    }

    /*#####################################################################
     ################# getFacesContext Utils  #############################
     #####################################################################*/
    /**
     * Devolve a requisição no formato HttpServletRequest.
     *
     * @return
     */
    protected HttpServletRequest getRequest() {
        return (HttpServletRequest) getExternalContext().getRequest();
    }

    /**
     * Devolve o ExternalContext atual para conveniência (já encapsula o uso do getFacesContext()). O ExternalContext
     * provê acesso ao contexto de Servlet, com request, session, application etc.
     *
     * @return
     */
    protected ExternalContext getExternalContext() {
        return getFacesContext().getExternalContext();
    }

    /**
     * Devolve o FacesContext atual. Classe auxiliar pois toda interação com a maquina JSF ocorre através desta classe.
     *
     * @return
     */
    protected static FacesContext getFacesContext() {
        return FacesContext.getCurrentInstance();
    }

    /**
     * Devolve o atributo especificado da requisição.
     *
     * @param name
     * @return
     */
    protected Object getRequestAttribute(String name) {
        return this.getRequest().getAttribute(name);
    }

    /**
     * Devolve o parâmetro especificado da requisição.
     *
     * @param name
     * @return
     */
    protected String getRequestParam(String name) {
        String value = this.getRequest().getParameter(name);
        // A null parameter and the literal text "null" in any case both become an empty string, so
        // callers never receive null.
        return ((value != null) && (!value.equalsIgnoreCase("null")) ? value : "");
    }

    /**
     * Devolve a sessão do usuário atual.
     *
     * @return
     */
    protected HttpSession getSession() {
        // false means no session is created; with none, this returns null and getSessionAttribute
        // throws.
        return (HttpSession) getFacesContext().getExternalContext()
                .getSession(false);
    }

    /**
     * Devolve o conteúdo dos parâmetros de sessão em um map.
     *
     * @return
     */
    protected Map<String, Object> getSessionMap() {
        return this.getFacesContext().getExternalContext()
                .getSessionMap();
    }

    /**
     * Devolve o objeto associado a sessão com o nome especificado.
     * <p>
     * Repare que você deve fazer cast manual para o objeto requisitado quando utilizar este método.
     *
     * @param name
     * @return
     */
    protected Object getSessionAttribute(String name) {
        return getSession().getAttribute(name);
    }

    /**
     * Devolve o Id do componente JSF corrente.
     *
     * @return
     */
    protected String getComponentId() {
        UIComponent component = UIComponent.getCurrentComponent(getFacesContext());
        // Only valid while a component is being processed; otherwise the current component is null
        // and this throws.
        return component.getId();
    }

}
