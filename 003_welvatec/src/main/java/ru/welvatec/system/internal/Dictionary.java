/*
 * Runtime-retained annotation on a DictionaryEntry class; its code names the dictionary the
 * records come from, and DictionaryService reads it by reflection on every lookup.
 */
package ru.welvatec.system.internal;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Dictionary
{
	String code();
}
