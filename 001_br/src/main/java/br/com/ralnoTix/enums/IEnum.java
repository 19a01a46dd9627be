package br.com.ralnoTix.enums;

import java.io.Serializable;

/**
 * <b>Interface: (IEnum)</b> 
 * Interface que permite a padronização dos enumeradores da aplicação, 
 * identificando seus valores através de códigos e descrições.<br>
 */
public interface IEnum {

	/**
	 * 
	 * @return Código utilizado para indexar o enumerador.
	 */
	public Serializable getCodigo();

	/**
	 * 
	 * @return Descrição do valor do enumerador.
	 */
	public String getDescricao();

}
