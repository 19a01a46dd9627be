package br.com.ralnoTix.util;

import br.com.ralnoTix.acl.Settings;
import br.jus.tjse.controleacesso.servlet.api.EndpointList;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Configurações da aplicação: as páginas de erro e de autorização de {@link Settings} e o
 * endereço dos serviços de DataStore e de controle de acesso. Os valores vêm do arquivo
 * tjse.properties do classpath; uma propriedade de sistema com o mesmo nome prevalece sobre o
 * arquivo.
 */
public class TJSESettings extends Settings {

	public static final String ARQUIVO = "tjse.properties";

	private static TJSESettings INSTANCE;

	private final Properties propriedades = new Properties();

	protected TJSESettings() {
		try (InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(ARQUIVO)) {
			if (in != null) {
				propriedades.load(in);
			}
		} catch (IOException e) {
			throw new IllegalStateException("Falha ao ler " + ARQUIVO, e);
		}
		PAG_AUTORIZACAO = get("pagina.autorizacao", PAG_AUTORIZACAO);
		PAG_ERRO = get("pagina.erro", PAG_ERRO);
	}

	public static synchronized TJSESettings getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new TJSESettings();
		}
		return INSTANCE;
	}

	public String get(String chave, String padrao) {
		return System.getProperty(chave, propriedades.getProperty(chave, padrao));
	}

	public String getDataStoreHost() {
		return get("datastore.host", br.jus.tjse.binarios.api.EndpointList.LOCAL);
	}

	public int getDataStorePort() {
		return Integer.parseInt(get("datastore.port", "8080"));
	}

	public String getDataStoreAplicacao() {
		return get("datastore.aplicacao", "");
	}

	public String getControleAcessoHost() {
		return get("controleacesso.host", EndpointList.LOCAL);
	}

	public int getControleAcessoPort() {
		return Integer.parseInt(get("controleacesso.port", "8080"));
	}

	public String getControleAcessoToken() {
		return get("controleacesso.token", "");
	}
}
