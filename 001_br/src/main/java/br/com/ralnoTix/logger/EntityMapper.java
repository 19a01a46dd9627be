/*
 * Reads a persistence-annotated entity by reflection and turns it into lists of column-name/value
 * entries, split into key fields (getChaves) and all other fields (getAtributosComuns). Both entry
 * points first unwrap a Hibernate proxy, initializing it when needed, then walk the class's own
 * declared fields and pass each one to getNomeValorColuna. That method picks the column name from
 * Column, JoinColumn, JoinColumns or the field name, and recurses into embedded values. For a
 * single join column it stores the referenced entity's key, so getNomeValorColuna and getChaves
 * call each other. getTableName separately builds the qualified table name from the Table
 * annotation.
 */
package br.com.ralnoTix.logger;

import br.com.ralnoTix.dao.Entidade;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.EmbeddedId;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.proxy.HibernateProxy;

final class EntityMapper {

    public static final String LOB_COLUMN = "< LOB >";

    public static <E extends Entidade> String getTableName(Class<E> classe) {

        // The class must carry Table, because the annotation is used without a null check.
        // Example: catalog "c", schema "s", name "t" gives "c.s.t"; catalog "c", schema "", name
        // "t" gives just "t", since the catalog is only used together with a schema.
        Table tableAnnotation = classe.getAnnotation(Table.class);
        String catalogo = tableAnnotation.catalog();
        String esquema = tableAnnotation.schema();
        String tabela = tableAnnotation.name();

        if (!"".equals(esquema)) {
            if (!"".equals(catalogo)) {
                return catalogo + "." + esquema + "." + tabela;
            } else {
                return esquema + "." + tabela;
            }
        }
        return tabela;
    }

    public static List<Entrada> getChaves(Object entidade) throws SecurityException, NoSuchFieldException {
        List<Entrada> lista = new ArrayList<>();

        // Unwrapping the proxy lets getClass and the field reads reach the real entity and its
        // loaded state instead of the proxy object.
        if (entidade instanceof HibernateProxy) {
            HibernateProxy hp = (HibernateProxy) entidade;
            if (hp.getHibernateLazyInitializer().isUninitialized()) {
                hp.getHibernateLazyInitializer().initialize();
            }
            entidade = hp.getHibernateLazyInitializer().getImplementation();
        }
        // getDeclaredFields skips inherited fields, so keys declared in a superclass produce no
        // entries.
        Field[] campos = entidade.getClass().getDeclaredFields();

        for (Field campo : campos) {
            // An EmbeddedId field can expand into several entries, one per inner column.
            if (ehChave(campo)) {
                lista.addAll(getNomeValorColuna(campo, entidade));
            }
        }
        return lista;
    }

    /**
     * Returns the complement of getChaves: every mapped non-key field, using the same proxy
     * unwrapping.
     */
    public static List<Entrada> getAtributosComuns(Object entidade) throws SecurityException, NoSuchFieldException {
        List<Entrada> lista = new ArrayList<>();

        if (entidade instanceof HibernateProxy) {
            HibernateProxy hp = (HibernateProxy) entidade;
            if (hp.getHibernateLazyInitializer().isUninitialized()) {
                hp.getHibernateLazyInitializer().initialize();
            }
            entidade = hp.getHibernateLazyInitializer().getImplementation();
        }
        Field[] campos = entidade.getClass().getDeclaredFields();

        for (Field campo : campos) {
            if (!ehChave(campo)) {
                lista.addAll(getNomeValorColuna(campo, entidade));
            }
        }
        return lista;
    }

    static boolean ehChave(Field campo) {
        return campo.getAnnotation(Id.class) != null || campo.getAnnotation(EmbeddedId.class) != null;
    }

    /**
     * Finds the field of entidade that maps nomeColuna and returns null when none does. Static,
     * Transient and OneToMany fields are ignored. A field matches by Column name, by JoinColumn
     * name (or by the field name when that name is empty), by any member of JoinColumns, or when
     * its embedded value contains the column.
     */
    private static Field getFieldComColuna(String nomeColuna, Object entidade) {
        Field[] campos = entidade.getClass().getDeclaredFields();
        for (Field campo : campos) {
            if (!Modifier.isStatic(campo.getModifiers())
                    && campo.getAnnotation(Transient.class) == null
                    && campo.getAnnotation(OneToMany.class) == null) {

                Column coluna = campo.getAnnotation(Column.class);
                if (coluna != null && coluna.name().equals(nomeColuna)) {
                    return campo;
                } else {
                    JoinColumn joinColuna = campo.getAnnotation(JoinColumn.class);
                    // retorna caso exista um join column e o mesmo seja equivalente o nome do atributo ou
                    //                nome da coluna seja vazio.
                    if (joinColuna != null && ((!joinColuna.name().equals("") && joinColuna.name().equals(nomeColuna))
                            || (joinColuna.name().equals("") && campo.getName().equals(nomeColuna)))) {
                        return campo;
                    }

                    Embedded embedded = campo.getAnnotation(Embedded.class);
                    EmbeddedId embeddedId = campo.getAnnotation(EmbeddedId.class);

                    if (embedded != null || embeddedId != null) {
                        Object valorCampo = getValorCampo(campo, entidade);
                        // The search recurses into the embedded object, but returns the outer
                        // embedded field so the caller can expand the whole value.
                        Field campoEmbutido = getFieldComColuna(nomeColuna, valorCampo);
                        if (campoEmbutido != null) {
                            return campo;
                        }
                    }

                    JoinColumns joinColumns = campo.getAnnotation(JoinColumns.class);
                    if (joinColumns != null) {
                        for (JoinColumn joinColumn : joinColumns.value()) {
                            if (joinColumn.name().equals(nomeColuna)) {
                                return campo;
                            }

                        }
                    }

                }

            }
        }

        return null;
    }

    /**
     * Returns zero or more entries for one field. Static, Transient and OneToMany fields give an
     * empty list. A field with no mapping annotation gives one entry named after the field.
     * Embedded and EmbeddedId fields are flattened recursively.
     */
    private static List<Entrada> getNomeValorColuna(Field campo, Object entidade) throws SecurityException, NoSuchFieldException {

        List<Entrada> lista = new ArrayList<>();

        if (Modifier.isStatic(campo.getModifiers())
                || campo.getAnnotation(Transient.class) != null
                || campo.getAnnotation(OneToMany.class) != null) {
        } else {

            Column coluna = campo.getAnnotation(Column.class);

            // The value is read once up front; for embedded and join fields it becomes the object
            // that the nested lookups read from.
            Object valorCampo = getValorCampo(campo, entidade);

            // Caso nao exista annotation de Column.
            if (coluna == null) {
                JoinColumn joinColumn = campo.getAnnotation(JoinColumn.class);

                // Caso nao exista annotation de JoinColumn.
                if (joinColumn == null) {

                    JoinColumns joinColumns = campo.getAnnotation(JoinColumns.class);
                    if (joinColumns == null) {

                        if (campo.getAnnotation(Embedded.class) != null || campo.getAnnotation(EmbeddedId.class) != null) {
                            // The field's declared type, not the runtime class of the value,
                            // decides which inner fields are expanded.
                            Field[] camposEmb = campo.getType().getDeclaredFields();
                            for (Field campoEmb : camposEmb) {
                                lista.addAll(getNomeValorColuna(campoEmb, valorCampo));
                            }
                        } else {
                            lista.add(new Entrada(campo.getName(), valorCampo, campo));
                        }
                    } else {
                        for (JoinColumn colunaJuncao : joinColumns.value()) {
                            // Looks up, inside the referenced object, the field that maps this
                            // join column's name.
                            Field campoReferenciado = getFieldComColuna(colunaJuncao.name(), valorCampo);

                            if (campoReferenciado.getAnnotation(Embedded.class) == null && campoReferenciado.getAnnotation(EmbeddedId.class) == null) {
                                Field[] camposEmb = campoReferenciado.getType().getDeclaredFields();
                                for (Field field : camposEmb) {

                                }
                            } else {

                                // An embedded referenced field is expanded into its own column
                                // entries.
                                lista.addAll(getNomeValorColuna(campoReferenciado, valorCampo));
                            }
                        }
                    }
                } else {
                    // A single join column stores the referenced key, not the entity. Example:
                    // field cliente with JoinColumn(name="ID_CLIENTE") whose entity has Id value 7
                    // gives Entrada("ID_CLIENTE", 7, campo). A null reference still adds an entry,
                    // with a null value.
                    Object valorCampoJoin = null;
                    if (valorCampo != null) {
                        if (valorCampo instanceof Entidade) {
                            Entidade e = (Entidade) valorCampo;
                            // verifica se exite uma chave especifica para ser gravada.
                            if (joinColumn.referencedColumnName().isEmpty()) {
                                // Takes the first key entry, so the referenced class must declare
                                // at least one Id or EmbeddedId field.
                                valorCampoJoin = getChaves(valorCampo).get(0).getValor();
                            } else {
                                // If several fields map referencedColumnName the last one wins; if
                                // none does, the value stays null.
                                for (Field field : e.getClass().getDeclaredFields()) {
                                    final Column colunaTemp = field.getAnnotation(Column.class);
                                    if (colunaTemp != null && colunaTemp.name().equals(joinColumn.referencedColumnName())) {
                                        valorCampoJoin = getValorCampo(field, e);
                                    }

                                }

                            }

                        } else {
                            // The value is read again through the public getter, and the first key
                            // of the result is used.
                            valorCampo = getValorCampoComGetter(campo, entidade);
                            valorCampoJoin = getChaves(valorCampo).get(0).getValor();
                        }
                    }

                    // The entry is named after the join column, or after the field when the join
                    // column name is empty.
                    if ("".equalsIgnoreCase(joinColumn.name())) {
                        lista.add(new Entrada(campo.getName(), valorCampoJoin, campo));
                    } else {
                        lista.add(new Entrada(joinColumn.name(), valorCampoJoin, campo));
                    }
                }
            } // Caso exista annotation de Column
            else {
                // The entry is named after the Column name, or after the field when that name is
                // empty.
                if ("".equalsIgnoreCase(coluna.name())) {
                    lista.add(new Entrada(campo.getName(), valorCampo, campo));
                } else {
                    lista.add(new Entrada(coluna.name(), valorCampo, campo));
                }
            }
        }
        return lista;
    }

    /**
     * Forces the field accessible for the read and then restores its earlier flag. A proxy entity
     * is unwrapped first, and a null entity yields null. Any exception is printed and the method
     * returns null.
     */
    private static Object getValorCampo(Field campo, Object entidade) {
        Object valorCampo = null;
        boolean acessivel = campo.isAccessible();
        campo.setAccessible(true);
        try {

            if (entidade instanceof HibernateProxy) {
                HibernateProxy hp = (HibernateProxy) entidade;
                if (hp.getHibernateLazyInitializer().isUninitialized()) {
                    hp.getHibernateLazyInitializer().initialize();
                }
                entidade = hp.getHibernateLazyInitializer().getImplementation();
            }
            if (entidade != null) {
                valorCampo = campo.get(entidade);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        campo.setAccessible(acessivel);
        return valorCampo;
    }

    private static Object getValorCampoComGetter(Field campo, Object entidade) {
        Object valorCampo = null;
        String nome = campo.getName();

        // Example: field "cliente" gives "getCliente"; getMethod only finds public methods, though
        // inherited ones are included.
        String nomeGetter = "get" + nome.substring(0, 1).toUpperCase() + nome.substring(1);
        Method getter = null;

        try {
            getter = entidade.getClass().getMethod(nomeGetter);

            boolean acessivel = getter.isAccessible();
            getter.setAccessible(true);

            try {
                if (entidade != null) {
                    valorCampo = getter.invoke(entidade);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            getter.setAccessible(acessivel);

        } catch (SecurityException e1) {
            e1.printStackTrace();
        } catch (NoSuchMethodException e1) {
            e1.printStackTrace();
        }
        return valorCampo;
    }


}
