/*
 * Chooses the data store host for a URL by case-insensitive substring tests.
 */
package br.jus.tjse.binarios.api;

public class Endpoint {
	public static String getEndpoint(String url){
		// Tests run in order, so a URL containing both localhost and producao gives
		// DESENVOLVIMENTO; an unmatched URL gives HOMOLOGACAO.
		if(url.toLowerCase().contains("desenvolvimento") || url.toLowerCase().contains("localhost")){
			return EndpointList.DESENVOLVIMENTO;
		} else if (url.toLowerCase().contains("homologacao")){
			return EndpointList.HOMOLOGACAO;
		} else if (url.toLowerCase().contains("producao") || url.toLowerCase().contains("www.portal-judicial.example") || url.toLowerCase().contains("172.17.1.41")){
			return EndpointList.PRODUCAO;
		} else {
			return EndpointList.HOMOLOGACAO;
		}
	}
}
