/*
 * The service interface of the SOAP example: one operation that greets a name.
 */
package examples.clients;

import jakarta.jws.WebMethod;
import jakarta.jws.WebService;

@WebService(name = "Greeting", targetNamespace = Greeting.NAMESPACE)
public interface Greeting {
    String NAMESPACE = "urn:examples:greeting";

    @WebMethod
    String greet(String name);
}
