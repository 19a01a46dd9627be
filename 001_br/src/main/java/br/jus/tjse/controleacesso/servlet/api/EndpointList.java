/*
 * Holds four host-name string constants, one per environment label, from localhost up to the
 * production host.
 */
package br.jus.tjse.controleacesso.servlet.api;

public final class EndpointList {

    public static final String LOCAL = "localhost";
    public static final String DESENVOLVIMENTO = "desenvolvimento.tribunal.example";
    public static final String HOMOLOGACAO = "homologacao.tribunal.example";
    public static final String PRODUCAO = "www.tribunal.example";

}
