/*
 * Example of 005_soap: publishes GreetingService on http://127.0.0.1:PORT/greeting (PORT is the
 * first argument, default 8098) with jaxws-rt, then calls it through a client whose handler chain
 * comes from SoapLoggingHandlerResolver. The logger prints at FINE level to the console, so every
 * outgoing request and incoming response is shown as SoapLoggingHandler logs it. The endpoint is
 * stopped at the end.
 */
package examples.clients;

import jakarta.xml.ws.Endpoint;
import jakarta.xml.ws.Service;

import java.net.URL;
import java.util.logging.ConsoleHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.namespace.QName;

import ru.welvatec.soap.SoapLoggingHandlerResolver;

public class SoapExample {

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8098;
        String address = "http://127.0.0.1:" + port + "/greeting";

        Logger logger = Logger.getLogger("examples.clients.soap");
        ConsoleHandler console = new ConsoleHandler();
        console.setLevel(Level.FINE);
        logger.addHandler(console);
        logger.setLevel(Level.FINE);
        logger.setUseParentHandlers(false);

        Endpoint endpoint = Endpoint.publish(address, new GreetingService());
        System.out.println("Published " + address + "?wsdl");
        try {
            Service service = Service.create(new URL(address + "?wsdl"), new QName(Greeting.NAMESPACE, "GreetingService"));
            service.setHandlerResolver(new SoapLoggingHandlerResolver(null, logger));
            Greeting greeting = service.getPort(new QName(Greeting.NAMESPACE, "GreetingPort"), Greeting.class);

            System.out.println("greet(\"World\") returned: " + greeting.greet("World"));
        } finally {
            endpoint.stop();
        }
    }
}
