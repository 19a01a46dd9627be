package br.com.ralnoTix.util.datastore;

import br.com.ralnoTix.util.TJSESettings;
import br.jus.tjse.binarios.api.DataStoreRemoteProxy;
import br.jus.tjse.binarios.api.exceptions.DataStoreServiceException;

import java.io.Serializable;

/**
 * Arquivo binário guardado no serviço de DataStore. A entidade guarda só o uuid; os bytes vão para
 * o serviço ao salvar e são lidos dele no primeiro {@link #getArquivo()}.
 */
public class TDataStore implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	/**
	 * Proxy do serviço, com aplicação, host e porta de {@link TJSESettings}.
	 */
	public static DataStoreRemoteProxy dsProxy = new DataStoreRemoteProxy(
			TJSESettings.getInstance().getDataStoreAplicacao(),
			TJSESettings.getInstance().getDataStoreHost(),
			TJSESettings.getInstance().getDataStorePort());

	private String uuid;

	byte[] arquivo;

	public TDataStore(byte[] arquivo) {
		this.arquivo = arquivo;
	}

	public TDataStore(String uuid) {
		this.uuid = uuid;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public byte[] getArquivo() throws DataStoreServiceException {
		if (arquivo == null && uuid != null) {
			synchronized (dsProxy) {
				arquivo = dsProxy.retrieve(uuid);
			}
		}
		return arquivo;
	}

	public void setArquivo(byte[] arquivo) {
		this.arquivo = arquivo;
	}

	/**
	 * Grava no serviço os bytes ainda presentes e guarda o uuid devolvido.
	 */
	void gravar() throws DataStoreServiceException {
		if (arquivo != null) {
			synchronized (dsProxy) {
				uuid = dsProxy.save(arquivo);
			}
		}
	}

	@Override
	protected TDataStore clone() {
		try {
			return (TDataStore) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public String toString() {
		return uuid;
	}
}
