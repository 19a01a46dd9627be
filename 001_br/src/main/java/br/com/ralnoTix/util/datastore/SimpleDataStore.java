/*
 * Hibernate type storing a TDataStore in one VARCHAR column holding its uuid. A read builds a
 * TSimpleDataStore with only the uuid, so bytes are fetched from the service later; a write goes
 * through gravar, which CompositeDataStore also calls.
 */
package br.com.ralnoTix.util.datastore;

import br.jus.tjse.binarios.api.exceptions.DataStoreServiceException;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Objects;

import org.hibernate.HibernateException;
import org.hibernate.engine.spi.SessionImplementor;
import org.hibernate.usertype.UserType;

/**
 * Tipo do Hibernate para {@link TSimpleDataStore} (e para um atributo {@link TDataStore} anotado
 * com este tipo): a coluna guarda o uuid; bytes ainda não gravados vão para o DataStore antes.
 */
public class SimpleDataStore implements UserType {

	@Override
	public int[] sqlTypes() {
		return new int[] { Types.VARCHAR };
	}

	@Override
	public Class<?> returnedClass() {
		return TSimpleDataStore.class;
	}

	@Override
	public boolean equals(Object x, Object y) {
		// Equal when both uuids match, so two values not yet saved, each with a null uuid, compare
		// equal.
		return x == y || (x != null && y != null && Objects.equals(((TDataStore) x).getUuid(), ((TDataStore) y).getUuid()));
	}

	@Override
	public int hashCode(Object x) {
		return Objects.hashCode(((TDataStore) x).getUuid());
	}

	@Override
	public Object nullSafeGet(ResultSet rs, String[] names, SessionImplementor session, Object owner)
			throws SQLException {
		String uuid = rs.getString(names[0]);
		return uuid == null ? null : new TSimpleDataStore(uuid);
	}

	@Override
	public void nullSafeSet(PreparedStatement st, Object value, int index, SessionImplementor session)
			throws SQLException {
		st.setString(index, gravar((TDataStore) value));
	}

	/**
	 * Null gives a null column; otherwise the value uploads any bytes it still holds and its uuid,
	 * new or kept, is returned, and the checked service error is wrapped in HibernateException to
	 * get out of nullSafeSet.
	 */
	static String gravar(TDataStore valor) {
		if (valor == null) {
			return null;
		}
		try {
			valor.gravar();
		} catch (DataStoreServiceException e) {
			throw new HibernateException("Falha ao gravar arquivo no DataStore: " + e.getMessage(), e);
		}
		return valor.getUuid();
	}

	@Override
	public Object deepCopy(Object value) {
		// clone is shallow, so the copy shares the byte array with the original.
		return value == null ? null : ((TDataStore) value).clone();
	}

	@Override
	public boolean isMutable() {
		return true;
	}

	@Override
	public Serializable disassemble(Object value) {
		return (Serializable) deepCopy(value);
	}

	@Override
	public Object assemble(Serializable cached, Object owner) {
		return deepCopy(cached);
	}

	@Override
	public Object replace(Object original, Object target, Object owner) {
		return deepCopy(original);
	}
}
