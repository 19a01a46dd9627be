/*
 * Request that adds idSistema, codSetor, loginCPF and senha to the fields of BaseRequisicao. It is
 * filled either through the five-argument constructor or through the no-arg constructor followed
 * by the setters.
 */
package br.jus.tjse.controleacesso.servlet.api;

import java.io.Serializable;

public class AutenticarUsuarioRequisicao extends BaseRequisicao implements Serializable {

	private static final long serialVersionUID = 8881920398149711082L;
	
	private Integer idSistema;

	private String codSetor;

	private String loginCPF;

	private String senha;

	/**
	 * Arguments come in the order token, idSistema, loginCPF, codSetor, senha, which is not the
	 * field order. Only the token goes to the base class, so usuarioOperacao stays null.
	 */
	public AutenticarUsuarioRequisicao(String tokenAplicacao, Integer idSistema, String loginCPF,
			String codSetor, String senha) {
		super(tokenAplicacao);
		this.idSistema = idSistema;
		this.loginCPF = loginCPF;
		this.codSetor = codSetor;
		this.senha = senha;
	}
	
	public AutenticarUsuarioRequisicao() {
		
	}

	public Integer getIdSistema() {
		return idSistema;
	}

	public void setIdSistema(Integer idSistema) {
		this.idSistema = idSistema;
	}

	public String getCodSetor() {
		return codSetor;
	}

	public void setCodSetor(String codSetor) {
		this.codSetor = codSetor;
	}

	public String getSenha() {
		return senha;
	}

	public void setSenha(String senha) {
		this.senha = senha;
	}

	public String getLoginCPF() {
		return loginCPF;
	}

	public void setLoginCPF(String loginCPF) {
		this.loginCPF = loginCPF;
	}

}
