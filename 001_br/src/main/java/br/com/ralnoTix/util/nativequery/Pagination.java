package br.com.ralnoTix.util.nativequery;

/**
 * Paginação do resultado de um {@link Filtro}.
 */
public class Pagination {
}
