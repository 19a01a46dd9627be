/*
 * Subclasses must supply a list of strings through getPaginasLiberadas.
 */
package br.com.ralnoTix.mbean;

import java.util.List;

public abstract class AbstractPaginasLiberadasBean {


    public abstract List<String> getPaginasLiberadas();



}
