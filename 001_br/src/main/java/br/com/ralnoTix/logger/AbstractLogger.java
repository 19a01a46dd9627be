package br.com.ralnoTix.logger;

import br.com.ralnoTix.dao.Entidade;

import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import javax.persistence.Enumerated;
import javax.persistence.Lob;
import javax.persistence.Temporal;

import org.hibernate.dialect.Dialect;
import org.hibernate.sql.Delete;
import org.hibernate.sql.Insert;
import org.hibernate.sql.Update;

/**
 * <b>Classe:</b> (AbstractLogger)<br>
 * Classe que gera os comandos SQL correspondentes às operações sobre as entidades, <br>
 * usados na criação dos logs. <br>
 * </br>
 * <b>Observação:</b> <br>
 * O registro do log é feito pelo método abstrato {@link #log(Entidade, TipoOperacao, Date)} <br> 
 * </br>
 */
public abstract class AbstractLogger {

	/**
	 * @param <E>{@link Entidade}<br>
	 * @param entidade entidade com sua nova versão<br>
	 * @param tipoOperacao {@link TipoOperacao}<br>
	 * @param data time stamp da alteração<br>
	 * @throws Exception
	 */
	public abstract <E extends Entidade> void log(E entidade, TipoOperacao tipoOperacao, Date data) throws Exception;
	
	protected <E extends Entidade> String getNomeTabela(Class<E> classe) {
		return EntityMapper.getTableName(classe);
	}
	
	/**
	 * Any other operation type yields null, so callers must handle a null command.
	 */
	protected <E extends Entidade> String getComandoOperacao(E entidadeNew, TipoOperacao tipoOperacao) throws SecurityException, NoSuchFieldException {
		
		switch (tipoOperacao) {
		case INSERT:
			return getInsert(entidadeNew);
		case UPDATE:
			return getUpdate(entidadeNew);
		case DELETE:
			return getDelete(entidadeNew);	
		default:
			return null;
		}
		
	}
	
	protected <E extends Entidade> String getDelete(E entidade) throws SecurityException, NoSuchFieldException {
		
		
		// The WHERE clause uses only key columns; the other attributes do not identify the deleted
		// row.
		Delete delete = new Delete().setTableName(EntityMapper.getTableName(entidade.getClass()));
		List<Entrada> lista = EntityMapper.getChaves(entidade);
		
		for(Entrada entrada : lista) {			
			delete.addPrimaryKeyColumn(entrada.getChave(), formatarValor(entrada)); 
		}
		
		return delete.toStatementString();
		
	}
	
	protected <E extends Entidade> String getUpdate(E entidadeNew) throws SecurityException, NoSuchFieldException {
		Update update= new Update(getDialect()).setTableName(EntityMapper.getTableName(entidadeNew.getClass()));
		//recupera a lista de chaves para atualização das entidades.
		List<Entrada> listaNew = EntityMapper.getChaves(entidadeNew);
		//adiciona as chaves para atualização
		for(int i = 0; i < listaNew.size(); i++) { 			
			Entrada entradaNew = listaNew.get(i);
			// Each key becomes a WHERE condition, so the statement targets exactly the row with
			// these key values.
			update.addPrimaryKeyColumn(entradaNew.getChave(), formatarValor(entradaNew));
		}
		
		listaNew = EntityMapper.getAtributosComuns(entidadeNew);
		//adiciona as colunas que devem ser atualizadas
		for(int i = 0; i < listaNew.size(); i++) {
			Entrada entradaNew = listaNew.get(i);
			try {
				// Each common attribute goes into SET only; the WHERE clause holds the keys alone.
				update.addColumn(entradaNew.getChave(), formatarValor(entradaNew));
			}catch(NullPointerException e) {
				update.addColumn(entradaNew.getChave(), formatarValor(entradaNew));
			}
		}
		
		return update.toStatementString();
	}
	
	protected <E extends Entidade> String getInsert(E entidade) throws SecurityException, NoSuchFieldException {
		
		Insert insert = new Insert(getDialect()).setTableName(EntityMapper.getTableName(entidade.getClass()));
		List<Entrada> lista = EntityMapper.getChaves(entidade);
		
		for(Entrada entrada : lista) { 			
			// Null keys are left out so the column is absent from the INSERT, as when the database
			// generates the key.
			if(entrada.getValor() != null) {
				insert.addColumn(entrada.getChave(), formatarValor(entrada));
			}
		}
		
		lista = EntityMapper.getAtributosComuns(entidade);
		for(Entrada entrada : lista) {
			insert.addColumn(entrada.getChave(), formatarValor(entrada));
		}
		
		return insert.toStatementString();
	}
	
	protected abstract Dialect getDialect();
	
	private String formatarValor(Entrada entrada) {
		Object valorObjeto = entrada.getValor();
		
		if(valorObjeto == null){
			return "NULL";
		} else if(valorObjeto instanceof String){
			if(entrada.getCampo().getAnnotation(Lob.class) != null){
				// @Lob strings are logged as the hash of their bytes, quoted like byte arrays.
				return tratarString(gerarHash(((String)valorObjeto).getBytes()));
			}
			return tratarString((String)valorObjeto);
		} else if(valorObjeto instanceof byte[]){
			return tratarString(gerarHash((byte[])valorObjeto));
		} else if(valorObjeto instanceof Calendar){
			return tratarData(((Calendar)valorObjeto).getTime(), entrada.getCampo());
		} else if(valorObjeto instanceof Date){
			return tratarData((Date)valorObjeto, entrada.getCampo());
		} else if(valorObjeto instanceof Enum<?>){
			return tratarEnum((Enum<?>) valorObjeto, entrada.getCampo());
		}
		
		return valorObjeto.toString();
		
	}
	
	/**
	 * Returns 32 lowercase hex characters, two per digest byte; for example byte 0x0a becomes
	 * "0a". Any exception leaves the result as an empty string.
	 */
	private String gerarHash(byte[] arquivo){
		
		String md5Hash = "";
		
		try {
					MessageDigest md = MessageDigest.getInstance("MD5");
					byte[] hash = md.digest(arquivo);
					
					for (int i = 0; i < hash.length; i++) {
		                // Masking with 0xff keeps negative bytes from widening to a sign-extended
		                // int; -1 becomes "ff", not "ffffffff".
		                md5Hash += String.format("%02x", hash[i] & 0xff);
		            }
		} catch(Exception e){		}
		
		return md5Hash;
	}
	
	@SuppressWarnings("rawtypes")
	private String tratarEnum(Enum objEnum, Field campo) {
		//pega se o enum é salvo como String ou como int
		Enumerated anotacaoEnum = campo.getAnnotation(Enumerated.class);
		if(anotacaoEnum == null) {
			//sem a anotação, o JPA salva o enum pelo ordinal
			return  "" + objEnum.ordinal();
		}
		switch(anotacaoEnum.value()) {
			case STRING:
				return  "'" + objEnum.name() + "'";
			case ORDINAL:default:
				return  "" + objEnum.ordinal();
		}
	}
	
	private String tratarData(Date valorData, Field campo) {
		//pega se a data é salva como Date,Time ou Timestamp
		Temporal anotacaoTempo = campo.getAnnotation(Temporal.class);
		// Defaults to timestamp precision when @Temporal is missing; TIME and DATE reduce it to
		// the time or date part, e.g. '2000-01-31'.
		String formato = "yyyy-MM-dd HH:mm:ss.SSS";
		
		if(anotacaoTempo != null) {
			switch(anotacaoTempo.value()) {
				case TIME:
					formato = "HH:mm:ss.SSS";
					break;
				case DATE:
					formato = "yyyy-MM-dd";
					break;
				case TIMESTAMP:
				default:
					break;
			}
		}
		
		// Formats in the JVM default time zone, so the logged text depends on the server's zone
		// setting.
		SimpleDateFormat format = new SimpleDateFormat(formato);
		return "'" + format.format(valorData) + "'";
	}
	
	private String tratarString(String entrada) {
		
		// This compares references, not content, so only that exact instance skips quoting, and an
		// equal string built elsewhere is still quoted.
		if(entrada == EntityMapper.LOB_COLUMN){
			return entrada;
		}
		
		//aspas simples internas são duplicadas para manter o literal SQL válido
		return "'" + entrada.replace("'", "''") + "'";
	}
	
	public static void main(String[] args) {
		System.out.println(TimeZone.getDefault());
	}
	
}
