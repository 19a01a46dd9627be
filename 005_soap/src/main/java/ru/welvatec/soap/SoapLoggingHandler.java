/*
 * Logs every SOAP message and fault passing through a JAX-WS binding to a java.util.logging Logger
 * at FINE level, labeled as a request when outbound and as a response when inbound. logMessage
 * serializes the message to bytes, and obtainMessage re-indents that text through an identity
 * transform, falling back to the raw XML if that fails. Handling always continues to the next
 * handler.
 */
package ru.welvatec.soap;

import jakarta.xml.ws.BindingProvider;
import jakarta.xml.ws.handler.Handler;
import jakarta.xml.ws.handler.MessageContext;
import jakarta.xml.ws.handler.soap.SOAPHandler;
import jakarta.xml.ws.handler.soap.SOAPMessageContext;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.XMLConstants;
import javax.xml.namespace.QName;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import static jakarta.xml.ws.handler.MessageContext.MESSAGE_OUTBOUND_PROPERTY;
import static java.lang.System.lineSeparator;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * SOAP-обработчик логирования запросов и откликов.
 * Установка: {@link #applyLoggerToService}.
 */
public class SoapLoggingHandler implements SOAPHandler<SOAPMessageContext> {

    private final Logger logger;

    public SoapLoggingHandler(Logger logger) {
        this.logger = logger;
    }

    /**
     * Установить в сервис логгер.
     *
     * @param service сервис
     * @param logger  логгер
     */
    public static void applyLoggerToService(final BindingProvider service, final Logger logger) {
        // The chain is copied into a mutable list, edited, and then written back, because a change
        // reaches the binding only through setHandlerChain.
        final List<Handler> chain = new ArrayList<>(service.getBinding().getHandlerChain());
        // Index 0 puts the logging handler ahead of any handlers already configured.
        chain.add(0, new SoapLoggingHandler(logger));
        service.getBinding().setHandlerChain(chain);
    }

    @Override
    public boolean handleMessage(SOAPMessageContext context) {
        // Returning true lets the message continue along the chain, so logging never blocks an
        // exchange.
        logMessage(context);
        return true;
    }

    @Override
    public boolean handleFault(SOAPMessageContext context) {
        logMessage(context);
        return true;
    }

    @Override
    public void close(MessageContext context) {
        // Nothing to clean up
    }

    @Override
    public Set<QName> getHeaders() {
        return null;
    }

    private void logMessage(SOAPMessageContext context) {
        // The outbound flag is true for messages this side sends, so on a client the requests are
        // outbound and the responses inbound.
        final Boolean outbound = (Boolean)context.get(MESSAGE_OUTBOUND_PROPERTY);
        final String direction = outbound ? "Запрос" : "Ответ";

        try (final ByteArrayOutputStream os = new ByteArrayOutputStream()) {
            context.getMessage().writeTo(os);
            logger.fine(obtainMessage(outbound, direction, os));
        } catch (Exception e) {
            // Any failure is logged and then swallowed, so the message exchange itself is
            // unaffected.
            logger.log(Level.SEVERE, "Ошибка записи " + (outbound ? "запроса" : "ответа") + ": ", e);
        }
    }

    private String obtainMessage(final Boolean outbound, final String direction, final ByteArrayOutputStream os) {
        final String xml = os.toString(UTF_8);

        try {
            final TransformerFactory factory = TransformerFactory.newInstance();
            factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
            factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_STYLESHEET, "");
            // A transformer created without a stylesheet is an identity transform, so only the
            // layout of the XML changes.
            final Transformer transformer = factory.newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            // Sets two-space indentation through a property key that Apache-derived transformers
            // read.
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");

            final StreamSource source = new StreamSource(new ByteArrayInputStream(xml.getBytes(UTF_8)));
            final StreamResult result = new StreamResult(new StringWriter());
            transformer.transform(source, result);

            return direction + ":" + lineSeparator() + result.getWriter().toString();
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Ошибка преобразования " + (outbound ? "запроса" : "ответа") + ": ", e);
            // When reformatting fails, the same direction header is kept and the unformatted XML
            // is logged instead.
            return direction + ":" + lineSeparator() + xml;
        }
    }

}
