package br.jus.tjse.controleacesso.servlet.api;

import java.io.Serializable;

/**
 * Um acesso de usuário listado em {@link UsuarioAcessoResposta}.
 */
public class UsuarioAcesso implements Serializable {

	private static final long serialVersionUID = 1L;
}
