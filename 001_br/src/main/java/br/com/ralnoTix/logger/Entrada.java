package br.com.ralnoTix.logger;

import java.lang.reflect.Field;

/**
 * Entrada que representa uma coluna do banco e um campo do bean. Esta classe possui
 * apenas métodos de leitura e todos os seus atributos de instância são "final".
 *
 */
final class Entrada {
    private final String chave;
    private final Field campo;
    private final Object valor;

    /**
     * The Field is kept so callers can inspect the mapping annotations of the column that produced
     * the value.
     */
    protected Entrada(String chave, Object valor, Field campo) {
        this.chave = chave;
        this.valor = valor;
        this.campo = campo;
    }

    public String getChave() {
        return chave;
    }

    public Object getValor() {
        return valor;
    }

    public Field getCampo() {
        return campo;
    }

    @Override
    public String toString() {
        // The value is concatenated as text, so large or lazy values are converted to a string
        // here.
        return getClass().getSimpleName() + " (chave='" + chave + "', valor='" + valor + "', campo='" + campo + "')";
    }


}
