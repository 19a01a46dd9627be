package br.com.ralnoTix.util.datastore;

/**
 * {@link TDataStore} mapeado numa coluna, o uuid, pelo tipo {@link SimpleDataStore}.
 */
public class TSimpleDataStore extends TDataStore {

	private static final long serialVersionUID = 1L;

	public TSimpleDataStore(String uuid) {
		super(uuid);
	}
}
