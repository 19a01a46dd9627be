package br.com.ralnoTix.util.nativequery;

import java.util.Map;

/**
 * Interface que expõe métodos responsáveis pela paginação, ordenação, e
 * personalização de campos e output. Esta interface deve ser implementada na
 * classe de filtro utilizada como parâmetro na criação de um
 * {@link NativeQueryBuilder}.
 * 
 *
 */
public interface Filtro {

	/**
	 * Este parâmetro é responsável por modificar o nome associado ao atributo.
	 * 
	 * @return Map<String, String>
	 * 			- Chave: Nome do atributo na classe modelo; Valor: Nome do atributo na classe de saída.
	 */
	@Deprecated
	public Map<String, String> getSQLNames();
	
	/**
	 * Este parâmetro é responsável por informar o tipo de classe que está sendo usada.
	 * 
	 * @return Class<?>
	 * 			- Tipo da classe.
	 */
	public Class<?> getReturnType();

	/**
	 * Este parâmetro é responsável pela ordenação do resultado.
	 * 
	 * @return String
	 * 			- String que representa o nome do campo utilizado na ordenação e o tipo da ordenação, por exemplo: "descricao" DESC | "idade" ASC
	 */
	public String getOrderByCriteria();

	/**
	 * Este parâmetro é responsável pela paginação do resultado.
	 * 
	 * @return Pagination
	 * 			- Instância da classe {@link Pagination}.
	 */
	public Pagination getPagination();
}
