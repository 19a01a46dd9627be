/*
 * Stand-in for the LDAP directory that 003_welvatec's LdapService reads users and roles from: an
 * UnboundID in-memory directory on 127.0.0.1, loaded from stubs/src/main/resources/stubs/ldap/directory.ldif
 * (build the stubs again after editing it), or from an LDIF file given as the second argument.
 * Usage: LdapServer [port, default 10389] [ldif file].
 */
package stubs.ldap;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldif.LDIFReader;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;

public class LdapServer
{
	public static final String BASE_DN = "dc=welvatec,dc=ru";

	public static InMemoryDirectoryServer start(int port, InputStream ldif) throws Exception
	{
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig(BASE_DN);
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), port, null));
		config.setSchema(null);
		InMemoryDirectoryServer server = new InMemoryDirectoryServer(config);
		server.importFromLDIF(true, new LDIFReader(ldif));
		server.startListening();
		return server;
	}

	public static void main(String[] args) throws Exception
	{
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 10389;
		try (InputStream ldif = args.length > 1 ? new FileInputStream(args[1]) : LdapServer.class.getResourceAsStream("/stubs/ldap/directory.ldif"))
		{
			InMemoryDirectoryServer server = start(port, ldif);
			System.out.println("LDAP stand-in on ldap://127.0.0.1:" + server.getListenPort() + ", " + server.countEntries() + " entries under " + BASE_DN);
		}
	}
}
