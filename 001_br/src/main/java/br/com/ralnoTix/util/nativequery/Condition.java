package br.com.ralnoTix.util.nativequery;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Condição da consulta associada a um atributo do filtro; várias são agrupadas em
 * {@link Conditions}.
 */
@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = { ElementType.FIELD })
public @interface Condition {
}
