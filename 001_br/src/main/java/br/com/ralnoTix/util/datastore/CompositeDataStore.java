/*
 * Hibernate composite type storing a TCompositeDataStore in two columns, uuid text and ano
 * integer. Index 0 is the uuid and 1 the year in every method that takes a property index or
 * column position. Before the uuid is bound, SimpleDataStore.gravar uploads any bytes still held,
 * so the column gets the id the service returns. Copies kept for snapshots and the cache are
 * clones of the value.
 */
package br.com.ralnoTix.util.datastore;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Objects;

import org.hibernate.engine.spi.SessionImplementor;
import org.hibernate.type.IntegerType;
import org.hibernate.type.StringType;
import org.hibernate.type.Type;
import org.hibernate.usertype.CompositeUserType;

/**
 * Tipo do Hibernate para {@link TCompositeDataStore}: colunas uuid e ano; bytes ainda não gravados
 * vão para o DataStore antes.
 */
public class CompositeDataStore implements CompositeUserType {

	@Override
	public String[] getPropertyNames() {
		return new String[] { "uuid", "ano" };
	}

	@Override
	public Type[] getPropertyTypes() {
		return new Type[] { StringType.INSTANCE, IntegerType.INSTANCE };
	}

	@Override
	public Object getPropertyValue(Object component, int property) {
		TCompositeDataStore valor = (TCompositeDataStore) component;
		// Any index other than 0 yields the year.
		return property == 0 ? valor.getUuid() : valor.getAno();
	}

	@Override
	public void setPropertyValue(Object component, int property, Object value) {
		TCompositeDataStore valor = (TCompositeDataStore) component;
		if (property == 0) {
			valor.setUuid((String) value);
		} else {
			valor.setAno((Integer) value);
		}
	}

	@Override
	public Class<?> returnedClass() {
		return TCompositeDataStore.class;
	}

	@Override
	public boolean equals(Object x, Object y) {
		if (x == y) {
			return true;
		}
		if (x == null || y == null) {
			return false;
		}
		TCompositeDataStore a = (TCompositeDataStore) x;
		TCompositeDataStore b = (TCompositeDataStore) y;
		// Equality looks only at uuid and year; loaded bytes do not count.
		return Objects.equals(a.getUuid(), b.getUuid()) && Objects.equals(a.getAno(), b.getAno());
	}

	@Override
	public int hashCode(Object x) {
		return Objects.hash(((TCompositeDataStore) x).getUuid(), ((TCompositeDataStore) x).getAno());
	}

	@Override
	public Object nullSafeGet(ResultSet rs, String[] names, SessionImplementor session, Object owner)
			throws SQLException {
		String uuid = rs.getString(names[0]);
		// getInt gives 0 for SQL NULL, and wasNull, checked right after this read, turns that back
		// into a null year.
		int ano = rs.getInt(names[1]);
		// A null uuid yields no value at all, whatever the year column holds.
		return uuid == null ? null : new TCompositeDataStore(uuid, rs.wasNull() ? null : ano);
	}

	@Override
	public void nullSafeSet(PreparedStatement st, Object value, int index, SessionImplementor session)
			throws SQLException {
		TCompositeDataStore valor = (TCompositeDataStore) value;
		// gravar may upload bytes and set a new uuid before it is bound; a null value binds null
		// to both columns.
		st.setString(index, SimpleDataStore.gravar(valor));
		if (valor == null || valor.getAno() == null) {
			st.setNull(index + 1, java.sql.Types.INTEGER);
		} else {
			st.setInt(index + 1, valor.getAno());
		}
	}

	@Override
	public Object deepCopy(Object value) {
		return value == null ? null : ((TDataStore) value).clone();
	}

	@Override
	public boolean isMutable() {
		// Mutable, so Hibernate keeps a deepCopy snapshot and compares it with equals to find
		// changes.
		return true;
	}

	@Override
	public Serializable disassemble(Object value, SessionImplementor session) {
		return (Serializable) deepCopy(value);
	}

	@Override
	public Object assemble(Serializable cached, SessionImplementor session, Object owner) {
		return deepCopy(cached);
	}

	@Override
	public Object replace(Object original, Object target, SessionImplementor session, Object owner) {
		return deepCopy(original);
	}
}
