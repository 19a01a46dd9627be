/*
 * Turns exceptions into ExcecaoNegocio or into JSF error messages, logging some of them through
 * the given Log. tratarExcecaoBO rethrows a bank exception as an ExcecaoNegocio whose text depends
 * on its type or its cause chain. tratarExcecao and tratarExcecaoView post a FacesMessage through
 * MsgUtil instead of throwing. Each of those two ends in a catch that falls back to the
 * exception's own message, so a failure while building the message does not escape.
 */
package br.com.ralnoTix.util.excecao;

import br.com.ralnoTix.excecao.excecaobanco.ExcecaoBanco;
import br.com.ralnoTix.excecao.excecaobanco.ExcecaoBancoEntidadeReferenciada;
import br.com.ralnoTix.excecao.excecaobanco.ExcecaoBancoViolacaoIntegridade;
import br.com.ralnoTix.excecao.excecaonegocio.ExcecaoNegocio;

import java.sql.BatchUpdateException;

import javax.faces.application.FacesMessage;
import javax.persistence.PersistenceException;

import org.hibernate.exception.GenericJDBCException;

/**
 * Uma solucao default para o tratamento de exceções. Captura, loga e traduz
 * as exceções de banco para a camada de entidades, como exceções de negócio.
 * 
 * Essa classe é singleton.
 * 
 *
 */
public class TJSEExcecaoHandler implements ExcecaoHandler {
    
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static TJSEExcecaoHandler INSTANCE = new TJSEExcecaoHandler();
    
    public static ExcecaoHandler getInstance() {
        return INSTANCE;
    }
    
    /**
     * Integrity-violation and referenced-entity errors become an ExcecaoNegocio with the external
     * message and are not logged. A batch update failure three causes deep keeps the database
     * text. Anything else is logged and rethrown with its own message.
     */
    @Override
    public void tratarExcecaoBO(ExcecaoBanco ex, Log logger) throws ExcecaoNegocio {
    	if (ex instanceof ExcecaoBanco) {
    		if (ex instanceof ExcecaoBancoViolacaoIntegridade || ex instanceof ExcecaoBancoEntidadeReferenciada){
	    		throw new ExcecaoNegocio(ex.getMensagemExterna(), ex);
	    	}
    		
    		// instanceof is false on null, so with fewer than three causes the && chain stops
    		// before calling getCause() on null.
    		if (ex.getCause() instanceof PersistenceException &&
    			ex.getCause().getCause() instanceof GenericJDBCException &&
    			ex.getCause().getCause().getCause() instanceof BatchUpdateException) {
    			
    			String msg = ex.getCause().getCause().getCause().getMessage();
    			// Keeps the text after "%msg: <" and drops the last two characters; without the
    			// marker the whole message is kept.
    			if (msg.contains("%msg: <")) {
    				msg = msg.substring(msg.indexOf("%msg: <") + 7, msg.length()-2);
    			}
    			throw new ExcecaoNegocio(msg, ex);
    		}
    	    logger.logarErro(ex);
	    	throw new ExcecaoNegocio(ex.getMessage(), ex);
    	}
    }

    @Override
    public void tratarExcecaoView(Exception ex, Log logger) {
        try {
			// Business exceptions are shown but not logged; any other exception is logged after
			// its message is posted.
			if (ex instanceof ExcecaoNegocio) {
			    // Both branches read ex.getCause(); a null cause throws here, and the catch below
			    // shows the exception's own message instead.
			    MsgUtil.updateMessage(FacesMessage.SEVERITY_ERROR, ex.getMessage(),ex.getCause().getMessage());
			} else {
			    MsgUtil.updateMessage(FacesMessage.SEVERITY_ERROR, ex.getMessage(),ex.getCause().getMessage());
			    logger.logarErro(ex);
			}
		} catch (Exception e) {
		    MsgUtil.updateMessage(FacesMessage.SEVERITY_ERROR, ex.getMessage(), ex.getMessage());
		    logger.logarErro(ex);
		}
    }

    /**
     * Same cases as tratarExcecaoBO, but each case posts an error message instead of throwing.
     */
    @Override
    public void tratarExcecao (Exception ex, Log logger) {
    	
	    try {
	    	if (ex instanceof ExcecaoBanco) {
	    		if (ex instanceof ExcecaoBancoViolacaoIntegridade || ex instanceof ExcecaoBancoEntidadeReferenciada){
		    	    MsgUtil.updateMessage(FacesMessage.SEVERITY_ERROR, ((ExcecaoBanco) ex).getMensagemExterna(), ex.getMessage());
		    	} else if (ex.getCause() instanceof PersistenceException &&
	    			ex.getCause().getCause() instanceof GenericJDBCException &&
	    			ex.getCause().getCause().getCause() instanceof BatchUpdateException) {
	    			
	    			String msg = ex.getCause().getCause().getCause().getMessage();
	    			// Example: "E %msg: <Falha>]" has the marker at index 2, so the text runs from
	    			// index 9 to 16 - 2 = 14, giving "Falha". If the marker sits within the last
	    			// few characters, substring throws and the catch below shows ex.getMessage().
	    			if (msg.contains("%msg: <")) {
	    				msg = msg.substring(msg.indexOf("%msg: <") + 7, msg.length()-2);
	    			}
	    			MsgUtil.updateMessage(FacesMessage.SEVERITY_ERROR, msg, msg);
	    		} else {
		    		logger.logarErro(ex);
		    		MsgUtil.updateMessage(FacesMessage.SEVERITY_ERROR, ex.getMessage(), ex.getMessage());
	    		}
	    	} else if (ex instanceof ExcecaoNegocio) {
	
			    MsgUtil.updateMessage(FacesMessage.SEVERITY_ERROR, ex.getMessage(), ex.getMessage());
	    	} else {
	    		MsgUtil.updateMessage(FacesMessage.SEVERITY_ERROR, ex.getMessage(), ex.getMessage());
			    logger.logarErro(ex);
	    	}
		} catch (Exception e) {
		    // Reached when building the message fails; unlike the normal path, it logs business
		    // exceptions too.
		    MsgUtil.updateMessage(FacesMessage.SEVERITY_ERROR, ex.getMessage(), ex.getMessage());
		    logger.logarErro(ex);
		}
    }
}
