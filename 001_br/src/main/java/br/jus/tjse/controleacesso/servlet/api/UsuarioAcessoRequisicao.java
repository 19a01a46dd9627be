/*
 * Request carrying idSistema, codUsuario, codSetor and pagina, plus two hour bounds, two date
 * bounds and a list of Integer diasSemana, on top of the inherited tokenAplicacao. It is built
 * either empty through the no-arg constructor and setters, or all at once through the ten-argument
 * constructor.
 */
package br.jus.tjse.controleacesso.servlet.api;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class UsuarioAcessoRequisicao extends BaseRequisicao implements Serializable {

	private static final long serialVersionUID = 8881920398149711082L;
	
	private Integer idSistema;
	
	private Long codUsuario;
	
	private String codSetor;

	private String pagina;
	
	/**
	 * The four Date fields are stored by reference, so a caller that changes a Date after passing
	 * it also changes what this request holds.
	 */
	private Date horaInicial;
	
	private Date horaFinal;
	
	private Date dataInicial;
	
	private Date dataFinal;
	
	/**
	 * Kept as the list reference that was passed in; no copy or check of the values is made here.
	 */
	private List<Integer> diasSemana;
	

	public Integer getIdSistema() {
		return idSistema;
	}


	public void setIdSistema(Integer idSistema) {
		this.idSistema = idSistema;
	}


	public Long getCodUsuario() {
		return codUsuario;
	}


	public void setCodUsuario(Long codUsuario) {
		this.codUsuario = codUsuario;
	}


	public String getCodSetor() {
		return codSetor;
	}


	public void setCodSetor(String codSetor) {
		this.codSetor = codSetor;
	}


	public String getPagina() {
		return pagina;
	}


	public void setPagina(String pagina) {
		this.pagina = pagina;
	}
	
	
	public UsuarioAcessoRequisicao() {
		
	}

	public Date getHoraInicial() {
		return horaInicial;
	}


	public void setHoraInicial(Date horaInicial) {
		this.horaInicial = horaInicial;
	}


	public Date getHoraFinal() {
		return horaFinal;
	}


	public void setHoraFinal(Date horaFinal) {
		this.horaFinal = horaFinal;
	}


	public Date getDataInicial() {
		return dataInicial;
	}


	public void setDataInicial(Date dataInicial) {
		this.dataInicial = dataInicial;
	}


	public Date getDataFinal() {
		return dataFinal;
	}


	public void setDataFinal(Date dataFinal) {
		this.dataFinal = dataFinal;
	}


	public List<Integer> getDiasSemana() {
		return diasSemana;
	}


	public void setDiasSemana(List<Integer> diasSemana) {
		this.diasSemana = diasSemana;
	}


	/**
	 * codUsuario is stored here, not as usuarioOperacao. Only tokenAplicacao goes to the base
	 * class, which leaves usuarioOperacao null.
	 */
	public UsuarioAcessoRequisicao(String tokenAplicacao, Integer idSistema,
			Long codUsuario, String codSetor, String pagina, Date horaInicial,
			Date horaFinal, Date dataInicial, Date dataFinal,
			List<Integer> diasSemana) {
		super(tokenAplicacao);
		this.idSistema = idSistema;
		this.codUsuario = codUsuario;
		this.codSetor = codSetor;
		this.pagina = pagina;
		this.horaInicial = horaInicial;
		this.horaFinal = horaFinal;
		this.dataInicial = dataInicial;
		this.dataFinal = dataFinal;
		this.diasSemana = diasSemana;
	}

	
}
