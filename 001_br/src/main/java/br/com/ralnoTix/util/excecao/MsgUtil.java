package br.com.ralnoTix.util.excecao;

import javax.faces.application.FacesMessage;
import javax.faces.application.FacesMessage.Severity;
import javax.faces.context.FacesContext;

/**
 * Mensagens para a view.
 */
public class MsgUtil {

	/**
	 * Acrescenta uma mensagem global ao contexto do JSF corrente.
	 */
	public static void updateMessage(Severity severidade, String resumo, String detalhe) {
		FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(severidade, resumo, detalhe));
	}
}
