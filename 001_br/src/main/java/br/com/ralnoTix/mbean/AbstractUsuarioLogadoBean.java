package br.com.ralnoTix.mbean;

/**
 * Bean para controle do usuário logado no sistema
 *
 *
 */
public abstract class AbstractUsuarioLogadoBean {

    /**
     * Identificador do sistema.
     */
    public abstract Integer getIdSistema();


    /**
     * Code of the logged user; a null value is treated as no user logged in.
     */
    public abstract Long getCodUsuario();

    public abstract String getPaginaCorrente();

    public abstract boolean isSessaoExpirada();

}
