/*
 * Wraps one page of query results as a read-only List together with an optional total count. Every
 * List method delegates to an unmodifiable view of the list given to the constructor. Reads work
 * as usual, while the mutators throw UnsupportedOperationException. getListaInterna hands out a
 * modifiable copy instead.
 */
package br.com.ralnoTix.dao;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class PageList<E> implements List<E>, Serializable {

    private static final long serialVersionUID = -8088513146466506843L;
    private final List<E> listaInterna;
    private final Long total;

    /**
     * A null list becomes an empty ArrayList, so size is 0 rather than a NullPointerException. The
     * view wraps the caller's list without copying it, so later changes made through that list
     * show through this page.
     */
    public PageList(List<E> lista, Long totalRegistros) {
        if (lista == null) {
            lista = new ArrayList<>();
        }
        this.listaInterna = Collections.unmodifiableList(lista);
        this.total = totalRegistros;
    }

    /**
     * Unboxes total. It is meaningful only when the page was built with a count, for example
     * through contarTotal; a page built without a total gives -1, like a page built without count.
     */
    public long getTotal() {
        // Example: a total of 120L gives 120, and a null total gives -1.
        return total == null ? -1 : total;
    }

    /**
     * Builds a new ArrayList on each call, so callers may sort or edit it without touching this
     * page.
     */
    public ArrayList<E> getListaInterna() {
        return new ArrayList<>(listaInterna);
    }

    /**
     * Equality and hash follow only the elements, as for any List, and total is ignored. Two pages
     * with the same rows but different totals are equal, and a page also equals a plain list with
     * the same rows.
     */
    @Override
    public boolean equals(Object objeto) {
        return listaInterna.equals(objeto);
    }

    @Override
    public int hashCode() {
        return listaInterna.hashCode();
    }

    @Override
    public int size() {
        return listaInterna.size();
    }

    @Override
    public boolean isEmpty() {
        return listaInterna.isEmpty();
    }

    @Override
    public boolean contains(Object objeto) {
        return listaInterna.contains(objeto);
    }

    @Override
    public Iterator<E> iterator() {
        return listaInterna.iterator();
    }

    @Override
    public Object[] toArray() {
        return listaInterna.toArray();
    }

    @Override
    public <T> T[] toArray(T[] arrayDeT) {
        return listaInterna.toArray(arrayDeT);
    }

    /**
     * This mutator, like every one below, reaches the unmodifiable view and throws
     * UnsupportedOperationException.
     */
    @Override
    public boolean add(E objeto) {
        return listaInterna.add(objeto);
    }

    @Override
    public boolean remove(Object objeto) {
        return listaInterna.remove(objeto);
    }

    @Override
    public boolean containsAll(Collection<?> colecao) {
        return listaInterna.containsAll(colecao);
    }

    @Override
    public boolean addAll(Collection<? extends E> colecao) {
        return listaInterna.addAll(colecao);
    }

    @Override
    public boolean addAll(int indice, Collection<? extends E> colecao) {
        return listaInterna.addAll(indice, colecao);
    }

    @Override
    public boolean removeAll(Collection<?> colecao) {
        return listaInterna.removeAll(colecao);
    }

    @Override
    public boolean retainAll(Collection<?> colecao) {
        return listaInterna.retainAll(colecao);
    }

    @Override
    public void clear() {
        listaInterna.clear();
    }

    @Override
    public E get(int indice) {
        return listaInterna.get(indice);
    }

    @Override
    public E set(int indice, E objeto) {
        return listaInterna.set(indice, objeto);
    }

    @Override
    public void add(int indice, E objeto) {
        listaInterna.add(indice, objeto);
    }

    @Override
    public E remove(int indice) {
        return listaInterna.remove(indice);
    }

    @Override
    public int indexOf(Object objeto) {
        return listaInterna.indexOf(objeto);
    }

    @Override
    public int lastIndexOf(Object objeto) {
        return listaInterna.lastIndexOf(objeto);
    }

    @Override
    public ListIterator<E> listIterator() {
        return listaInterna.listIterator();
    }

    @Override
    public ListIterator<E> listIterator(int indice) {
        return listaInterna.listIterator(indice);
    }

    /**
     * The sub-list, like the iterators, comes from the unmodifiable view, so it also rejects
     * changes.
     */
    @Override
    public List<E> subList(int indiceInicio, int indiceFim) {
        return listaInterna.subList(indiceInicio, indiceFim);
    }
}
