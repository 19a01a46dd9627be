package br.com.ralnoTix.util.nativequery;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Este utilizado juntamente com o atributo @{@link Condition}. 
 * <br> 
   @see Condition
 * 
 *
 */
@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = { ElementType.FIELD })
public @interface Conditions {
	
	// The Condition entries grouped on one field.
	public abstract Condition[] value();
	
	/**
	 * Caso este atributo seja preenchido, ele será ignorado na construção da consulta e da Query.</br>
	 * Este atributo deve ser a concatenação de outros atributos e pode possuir valor, por exemplo: descricaoComum LIKE "%valorDescricaoComum%".
	 **/
	public abstract String valueIgnore() default "";
}
