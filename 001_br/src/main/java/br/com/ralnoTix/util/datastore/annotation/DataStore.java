package br.com.ralnoTix.util.datastore.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Esta anotação é utilizada juntamente com um {@link Binary}, a anotação é declarada acima do atributo. </br>
 * 
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD })
public @interface DataStore {
     
	/**
	 * </br>{@link AbstractDataStoreProxyImpl} é  implementação do proxy do data store que deve retornar um {@link DataStoreResponse}</br>
	 * Esta implementação será utilizada somente por entidades com anotação {@link Binary} </br>
	 * 
	 */
	String abstractDataStoreProxyImpl();
	
}
