/*
 * The endpoint that SoapExample publishes with jaxws-rt.
 */
package examples.clients;

import jakarta.jws.WebService;

/**
 * The endpointInterface binds to the Greeting contract, and serviceName and portName must match
 * the QNames that SoapExample passes to Service.create and getPort.
 */
@WebService(endpointInterface = "examples.clients.Greeting", serviceName = "GreetingService",
        portName = "GreetingPort", targetNamespace = Greeting.NAMESPACE)
public class GreetingService implements Greeting {
    @Override
    public String greet(String name) {
        return "Hello, " + name + "!";
    }
}
