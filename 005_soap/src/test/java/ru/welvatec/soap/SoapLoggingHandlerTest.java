/*
 * Tests SoapLoggingHandler and SoapLoggingHandlerResolver against a real JAX-WS endpoint published
 * once on a free local port. Each test instance gets its own logger, whose only handler appends
 * every LogRecord to a list, so tests can count and inspect what was logged. Dispatch clients send
 * hand-built payloads through a Service whose resolver installs the logging handler. The handler
 * is also called directly with proxy contexts, to cover a missing message and a multipart one.
 * Tests check record order and levels, where the handler sits in the chain, and that handling goes
 * on after a logging error.
 */
package ru.welvatec.soap;

import jakarta.jws.WebMethod;
import jakarta.jws.WebService;
import jakarta.xml.soap.MessageFactory;
import jakarta.xml.soap.SOAPMessage;
import jakarta.xml.ws.Dispatch;
import jakarta.xml.ws.Endpoint;
import jakarta.xml.ws.Service;
import jakarta.xml.ws.handler.Handler;
import jakarta.xml.ws.handler.MessageContext;
import jakarta.xml.ws.handler.soap.SOAPHandler;
import jakarta.xml.ws.handler.soap.SOAPMessageContext;
import jakarta.xml.ws.soap.SOAPBinding;
import jakarta.xml.ws.soap.SOAPFaultException;

import java.io.StringReader;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.xml.namespace.QName;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SoapLoggingHandlerTest {
    private static final String NS = "urn:test:echo";
    private static final QName SERVICE = new QName(NS, "EchoService");
    private static final QName PORT = new QName(NS, "EchoPort");

    /**
     * Echo endpoint: the text "fault" throws, so the server replies with a SOAP fault carrying
     * "bad text". Any other text returns "echo " plus the text.
     */
    @WebService(serviceName = "EchoService", portName = "EchoPort", targetNamespace = NS)
    public static class Echo {
        @WebMethod
        public String echo(String text) {
            if ("fault".equals(text)) {
                throw new IllegalArgumentException("bad text");
            }
            return "echo " + text;
        }
    }

    private static Endpoint endpoint;
    private static String address;

    private final List<LogRecord> records = new ArrayList<>();
    /**
     * The nanoTime suffix gives each test instance a distinct logger. Handlers added in captureLog
     * therefore never reach records from another test.
     */
    private final Logger logger = Logger.getLogger("test.soap." + System.nanoTime());

    @BeforeAll
    static void publish() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        address = "http://127.0.0.1:" + port + "/echo";
        // Publishing starts the echo service at the address for all tests; stop in @AfterAll
        // releases it.
        endpoint = Endpoint.publish(address, new Echo());
    }

    @AfterAll
    static void stop() {
        endpoint.stop();
    }

    @BeforeEach
    void captureLog() {
        // Parent handlers are turned off so records go only to the list. Level ALL keeps the FINE
        // records the handler writes.
        logger.setUseParentHandlers(false);
        logger.setLevel(Level.ALL);
        logger.addHandler(new java.util.logging.Handler() {
            @Override
            public void publish(LogRecord record) {
                records.add(record);
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
    }

    private Dispatch<Source> dispatch(Service service) {
        // Each call adds the port to the given Service, so it is called once per Service. PAYLOAD
        // mode sends only the body element, over SOAP 1.1 and HTTP.
        service.addPort(PORT, SOAPBinding.SOAP11HTTP_BINDING, address);
        return service.createDispatch(PORT, Source.class, Service.Mode.PAYLOAD);
    }

    private Source echo(String text) {
        // The text is put into the XML as is, so callers pass plain words. arg0 is the JAX-WS
        // default name for echo's parameter.
        return new StreamSource(new StringReader("<e:echo xmlns:e=\"" + NS + "\"><arg0>" + text + "</arg0></e:echo>"));
    }

    @Test
    void logsOutgoingRequestAndIncomingResponse() {
        Service service = Service.create(SERVICE);
        service.setHandlerResolver(new SoapLoggingHandlerResolver(null, logger));

        dispatch(service).invoke(echo("hello"));

        // One invoke must yield exactly two records: the request first, starting with "Запрос:",
        // then the response, starting with "Ответ:".
        assertEquals(2, records.size());
        assertEquals(Level.FINE, records.get(0).getLevel());
        assertTrue(records.get(0).getMessage().startsWith("Запрос:"));
        assertTrue(records.get(0).getMessage().contains("<arg0>hello</arg0>"));
        assertTrue(records.get(1).getMessage().startsWith("Ответ:"));
        assertTrue(records.get(1).getMessage().contains("echo hello"));
    }

    @Test
    void logsIncomingFault() {
        Service service = Service.create(SERVICE);
        service.setHandlerResolver(new SoapLoggingHandlerResolver(null, logger));

        // The fault is thrown to the caller but is still logged as the second, response record.
        assertThrows(SOAPFaultException.class, () -> dispatch(service).invoke(echo("fault")));

        assertEquals(2, records.size());
        assertTrue(records.get(1).getMessage().startsWith("Ответ:"));
        assertTrue(records.get(1).getMessage().contains("Fault"));
        assertTrue(records.get(1).getMessage().contains("bad text"));
    }

    @Test
    void handlerChainPutsLoggingFirst() {
        SOAPHandler<SOAPMessageContext> own = new SoapLoggingHandler(Logger.getLogger("test.soap.own"));
        Service service = Service.create(SERVICE);
        // The resolver keeps the caller's handlers and puts its own logging handler in front. The
        // expected chain is logging handler first, then own.
        service.setHandlerResolver(new SoapLoggingHandlerResolver(portInfo -> new ArrayList<>(List.of(own)), logger));
        Dispatch<Source> dispatch = dispatch(service);

        List<Handler> chain = dispatch.getBinding().getHandlerChain();
        assertEquals(2, chain.size());
        assertInstanceOf(SoapLoggingHandler.class, chain.get(0));
        assertSame(own, chain.get(1));

        // applyLoggerToService adds another logging handler in front without removing the first.
        // The chain grows to 3, and own moves to index 2.
        SoapLoggingHandler.applyLoggerToService(dispatch, logger);
        chain = dispatch.getBinding().getHandlerChain();
        assertEquals(3, chain.size());
        assertSame(own, chain.get(2));
    }

    private static SOAPMessageContext context(boolean outbound, SOAPMessage message) {
        // A minimal SOAPMessageContext built as a dynamic proxy. It answers only the outbound
        // property and getMessage, and getMessage throws when message is null. Any other method
        // throws UnsupportedOperationException, so the test fails if the handler calls anything
        // else.
        return (SOAPMessageContext) Proxy.newProxyInstance(SoapLoggingHandlerTest.class.getClassLoader(),
                new Class<?>[]{SOAPMessageContext.class}, (proxy, method, args) -> {
                    if (method.getName().equals("get") && MessageContext.MESSAGE_OUTBOUND_PROPERTY.equals(args[0])) {
                        return outbound;
                    }
                    if (method.getName().equals("getMessage")) {
                        if (message == null) {
                            throw new IllegalStateException("no message");
                        }
                        return message;
                    }
                    throw new UnsupportedOperationException(method.getName());
                });
    }

    @Test
    void logsUnreadableAndNonXmlMessagesWithoutStoppingTheChain() throws Exception {
        SoapLoggingHandler handler = new SoapLoggingHandler(logger);

        // With no message, handleMessage still returns true, keeping the chain going. It writes a
        // single SEVERE record with the request-error text.
        assertTrue(handler.handleMessage(context(true, null)));
        assertEquals(Level.SEVERE, records.get(0).getLevel());
        assertEquals("Ошибка записи запроса: ", records.get(0).getMessage());

        records.clear();
        // The attachment makes the message multipart, and saveChanges updates its headers.
        // Converting it logs a SEVERE error, yet a FINE response record with the attachment text
        // follows, and handleFault returns true.
        SOAPMessage multipart = MessageFactory.newInstance().createMessage();
        multipart.addAttachmentPart(multipart.createAttachmentPart("attached text", "text/plain"));
        multipart.saveChanges();
        assertTrue(handler.handleFault(context(false, multipart)));
        assertEquals(2, records.size());
        assertEquals(Level.SEVERE, records.get(0).getLevel());
        assertEquals("Ошибка преобразования ответа: ", records.get(0).getMessage());
        assertEquals(Level.FINE, records.get(1).getLevel());
        assertTrue(records.get(1).getMessage().startsWith("Ответ:"));
        assertTrue(records.get(1).getMessage().contains("attached text"));
    }
}
