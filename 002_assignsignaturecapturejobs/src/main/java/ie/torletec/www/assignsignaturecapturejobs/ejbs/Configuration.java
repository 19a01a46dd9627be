/*
 * Loads the settings file from the classpath into a new Properties object on every call. A read
 * error is rethrown as UncheckedIOException.
 */
package ie.torletec.www.assignsignaturecapturejobs.ejbs;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

import javax.ejb.Stateless;

/**
 * Reads the app's own settings file, assignsignaturecapturejobs.properties, from the classpath.
 */
@Stateless
public class Configuration {

    public static final String SETTINGS_FILE = "/assignsignaturecapturejobs.properties";

    public Properties getProperties() {
        Properties properties = new Properties();
        // If the resource is absent, getResourceAsStream returns null and Properties.load then
        // throws NullPointerException.
        try (InputStream in = Configuration.class.getResourceAsStream(SETTINGS_FILE)) {
            properties.load(in);
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
        return properties;
    }
}
