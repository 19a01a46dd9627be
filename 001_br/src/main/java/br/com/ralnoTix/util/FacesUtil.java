package br.com.ralnoTix.util;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;

/**
 * Utilitários do JSF.
 */
public class FacesUtil {

	/**
	 * Redireciona o navegador para a página informada e encerra a resposta do JSF.
	 *
	 * @param context contexto do JSF; null usa o contexto corrente
	 * @param pagina caminho da página
	 * @param incluirContexto true prefixa o caminho da aplicação (context path)
	 * @param parametros parâmetros da URL; pode ser null
	 */
	public static void redirecionar(FacesContext context, String pagina, boolean incluirContexto,
			Map<String, String> parametros) {
		if (context == null) {
			context = FacesContext.getCurrentInstance();
		}
		ExternalContext external = context.getExternalContext();
		StringBuilder url = new StringBuilder(incluirContexto ? external.getRequestContextPath() : "").append(pagina);
		try {
			if (parametros != null) {
				char separador = pagina.contains("?") ? '&' : '?';
				for (Map.Entry<String, String> parametro : parametros.entrySet()) {
					url.append(separador).append(URLEncoder.encode(parametro.getKey(), "UTF-8"))
							.append('=').append(URLEncoder.encode(parametro.getValue(), "UTF-8"));
					separador = '&';
				}
			}
			external.redirect(url.toString());
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		} catch (IOException e) {
			throw new IllegalStateException("Falha ao redirecionar para " + url, e);
		}
		context.responseComplete();
	}
}
