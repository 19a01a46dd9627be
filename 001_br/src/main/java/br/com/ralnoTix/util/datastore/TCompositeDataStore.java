package br.com.ralnoTix.util.datastore;

import br.jus.tjse.binarios.api.exceptions.DataStoreServiceException;

/**
 * {@link TDataStore} mapeado em duas colunas, o uuid e o ano em que o serviço guarda o arquivo,
 * pelo tipo {@link CompositeDataStore}.
 */
public class TCompositeDataStore extends TDataStore {

	private static final long serialVersionUID = 1L;

	private Integer ano;

	public TCompositeDataStore(String uuid, Integer ano) {
		super(uuid);
		this.ano = ano;
	}

	public Integer getAno() {
		return ano;
	}

	public void setAno(Integer ano) {
		this.ano = ano;
	}

	@Override
	public byte[] getArquivo() throws DataStoreServiceException {
		synchronized (dsProxy) {
			if (ano != null) {
				dsProxy.setYear(ano);
			}
			return super.getArquivo();
		}
	}

	@Override
	void gravar() throws DataStoreServiceException {
		synchronized (dsProxy) {
			if (ano != null) {
				dsProxy.setYear(ano);
			}
			super.gravar();
		}
	}
}
