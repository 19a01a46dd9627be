package br.com.ralnoTix.util.nativequery;

/**
 * Paginação do resultado de um {@link Filtro}: primeiro registro e quantidade máxima.
 */
public class Pagination {

	private final int first;
	private final int max;

	public Pagination(int first, int max) {
		this.first = first;
		this.max = max;
	}

	public int getFirst() {
		return first;
	}

	public int getMax() {
		return max;
	}
}
