package br.jus.tjse.binarios.api;

import java.io.Serializable;
import java.util.UUID;

/**
 * Pacote trocado com o serviço de DataStore. action: 1 gravar, 2 gravar por stream, 3 ler,
 * 4 ler por stream, 5 consultar existência. fileType: 1 pequeno, 2 grande.
 */
public class Packet implements Serializable {

	private static final long serialVersionUID = 1L;

	public String application;
	public Integer year;
	public UUID uuid;
	public byte[] data;
	public int fileType;
	public int action;
	public boolean exist;
	public String error;
}
