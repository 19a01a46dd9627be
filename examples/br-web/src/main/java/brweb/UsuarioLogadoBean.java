/*
 * Session user with fixed ids: system 1 and user 1 for every session. The current page is taken
 * from the JSF view id, and the session is never reported as expired.
 */
package brweb;

import br.com.ralnoTix.mbean.AbstractUsuarioLogadoBean;

import java.io.Serializable;

import javax.faces.context.FacesContext;

/**
 * Usuário da sessão: sistema 1, usuário 1 (o exemplo não tem login).
 */
public class UsuarioLogadoBean extends AbstractUsuarioLogadoBean implements Serializable {

	private static final long serialVersionUID = 1L;

	@Override
	public Integer getIdSistema() {
		return 1;
	}

	@Override
	public Long getCodUsuario() {
		return 1L;
	}

	@Override
	public String getPaginaCorrente() {
		// This needs an active FacesContext, because getCurrentInstance returns null outside a JSF
		// request.
		return FacesContext.getCurrentInstance().getViewRoot().getViewId();
	}

	@Override
	public boolean isSessaoExpirada() {
		return false;
	}
}
