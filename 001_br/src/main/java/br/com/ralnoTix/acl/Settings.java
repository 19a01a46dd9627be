/*
 * Holds the view paths for the session-ended, authorization, error, home and login pages, and each
 * path has its own getter.
 */
package br.com.ralnoTix.acl;

public class Settings {

    /**
     * These fields are protected and not final, so a subclass can assign other paths before the
     * getters are read.
     */
    protected String PAG_SESSAO_ENCERRADA = "/paginas/erro/SessaoEncerrada.xhtml";
    protected String PAG_AUTORIZACAO = "/paginas/erro/Autorizacao.xhtml";
    protected String PAG_ERRO = "/paginas/erro/Erro.xhtml";
    protected String PAG_HOME = "/paginas/index.xhtml";
    protected String PAG_LOGIN = "/paginas/login.xhtml";

    public String getPaginaSessaoEncerrada() {
        return PAG_SESSAO_ENCERRADA;
    }

    public String getPaginaAutorizacao() {
        return PAG_AUTORIZACAO;
    }

    public String getPaginaErro() {
        return PAG_ERRO;
    }

    public String getPaginaHome() {
        return PAG_HOME;
    }

    public String getPaginaLogin() {
        return PAG_LOGIN;
    }
}
