/*
 * Host constants per environment, three of which Endpoint.getEndpoint returns.
 */
package br.jus.tjse.binarios.api;

public final class EndpointList {
	
	public final static String LOCAL = "localhost";
	public final static String DESENVOLVIMENTO = "172.17.6.72"; 
	public final static String HOMOLOGACAO = "172.17.6.72";
	public final static String PRODUCAO = "172.17.1.79"; 
}
