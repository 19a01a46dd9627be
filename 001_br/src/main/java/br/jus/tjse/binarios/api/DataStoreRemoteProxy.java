/*
 * Client that saves and fetches binaries on a remote DataStore service over HTTP PUT. All calls
 * share one Packet in payload. save and retrieve first ask DataQueryService whether the uuid
 * exists, and the reply packet replaces payload; they then choose a path by size. Small binaries
 * travel inside a serialized Packet to DataStoreService, while large ones go as raw bytes to
 * DataStoreStreamService with the request fields in the query string. Because every request
 * rewrites payload, calls on one instance depend on the order in which they run.
 */
package br.jus.tjse.binarios.api;

import br.jus.tjse.binarios.api.exceptions.DataStoreServiceException;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.UUID;

import org.apache.commons.io.IOUtils;

public final class DataStoreRemoteProxy implements java.lang.Cloneable {
	
	/**
	 * Replies may only deserialize classes of this package, java.lang and java.util. Any other
	 * class makes readObject fail with an InvalidClassException, which the IOException branch
	 * reports.
	 */
	private static final ObjectInputFilter PACKET_FILTER = ObjectInputFilter.Config
			.createFilter("br.jus.tjse.binarios.api.*;java.lang.*;java.util.*;!*");
	
	/**
	 * Holds the request being built and, after each packet exchange, the server's reply, so fields
	 * set between calls land on whatever packet the last reply left.
	 */
	private Packet payload = new Packet();

	/** Url endpoint fisico. */
	private String endpoint;
	private int port = 8080;
	
	private int timeout = 60000;
	/**
	 * Threshold in bytes: 10 * 1024 * 1024 = 10485760.
	 */
	private int smallBinarySize = 10 * 1024 * 1024;

	/**
	 * Object.clone copies fields shallowly, so a clone shares this Packet until either instance
	 * receives a reply packet.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public DataStoreRemoteProxy(String application, String endpoint) {
		this.payload.application = application;
		this.endpoint = endpoint;
	}

	public DataStoreRemoteProxy(String application, String endpoint, int port) {
		this.payload.application = application;
		this.endpoint = endpoint;
		this.port = port;
	}
	
	/**
	 * The year travels inside the serialized packet and, when not null, in the stream URL.
	 */
	public void setYear(int year){
		this.payload.year = year;
	}
	
	/**
	 * Used as both the connect and the read timeout. Timeout messages show whole seconds, so 1500
	 * shows "Timeout (1 seconds).".
	 */
	public void setTimeOut(int miliseconds){
		this.timeout = miliseconds;
	}

	/**
	 * The uuid is derived from the content by UUID.nameUUIDFromBytes, so identical bytes get the
	 * same id and a copy that already exists is not uploaded again.
	 */
	public String save(byte[] data) throws DataStoreServiceException {
		/*assign uuid*/
		this.payload.uuid = UUID.nameUUIDFromBytes(data);
		if(fileExists()){
			return this.payload.uuid.toString();
		}
		// Set after fileExists, because that call replaces payload with the reply packet.
		this.payload.data = data;
		// Example: 5242880 bytes gives 1, while exactly 10485760 bytes gives 2 because the
		// comparison is strict.
		this.payload.fileType = getFileType();
		// fileType 1 = pequeno, 2 = grande
		if(this.payload.fileType == 1){
			this.payload.action = 1;
			smallRequest();
		} else {
			this.payload.action = 2;
			largeRequest();
		}
		return this.payload.uuid.toString();
	}

	/**
	 * The uuid must be in standard UUID form; otherwise UUID.fromString throws
	 * IllegalArgumentException before any request is made.
	 */
	public byte[] retrieve(String uuid) throws DataStoreServiceException {
		this.payload.uuid = UUID.fromString(uuid);
		if(!fileExists()){
			throw new DataStoreServiceException("Binary not found.");
		}
		// Cleared so the request packet carries no data, whatever the existence reply held.
		this.payload.data = null;
		// fileType comes from the server's reply to the existence query, not from local data.
		if(this.payload.fileType == 1){
			this.payload.action = 3;
			smallRequest();
		} else {
			this.payload.action = 4;
			largeResponse();
		}
		return payload.data;
	}
	
	/**
	 * Action 5 is routed to DataQueryService. The reply's exist flag is the answer, and a reply
	 * with error set throws instead.
	 */
	private boolean fileExists() throws DataStoreServiceException{
		this.payload.action = 5;
		smallRequest();
		return payload.exist;
	}

	private int getFileType() {
		return this.payload.data.length < this.smallBinarySize ? 1 : 2;
	}
	
	private static ObjectInputStream openPacketStream(InputStream in) throws IOException {
		ObjectInputStream ois = new ObjectInputStream(in);
		ois.setObjectInputFilter(PACKET_FILTER);
		return ois;
	}
	
	private Packet smallRequest() throws DataStoreServiceException{
		ObjectOutputStream oos = null;
		ObjectInputStream ois = null;
		try {
			String href = "";
			if(this.payload.action == 1 || this.payload.action == 3)
				href = "DataStoreService";
			else if(this.payload.action == 5)
				href = "DataQueryService";
			URL url = new URL(new StringBuilder("http://").append(endpoint).append(":").append(port).append("/DataStore/").append(href).toString());
			URLConnection con = url.openConnection();
		    if (con instanceof HttpURLConnection) {
		        HttpURLConnection httpCon = (HttpURLConnection) con;
		        httpCon.setInstanceFollowRedirects(false);
		        httpCon.setRequestMethod("PUT");
		        httpCon.setConnectTimeout(this.timeout);
		        httpCon.setReadTimeout(this.timeout);
		    }
			// Output must be enabled before getOutputStream, and the packet is written in full
			// before the reply is read.
			con.setDoOutput(true);
			con.setDoInput(true);
			oos = new ObjectOutputStream(con.getOutputStream());
			oos.writeObject(this.payload);
			oos.flush();
			ois = openPacketStream(con.getInputStream());
			this.payload = (Packet) ois.readObject();
		} catch (SocketTimeoutException ste) {
			// SocketTimeoutException is an IOException, so it is caught first to report the
			// timeout rather than the generic unavailability text.
			throw new DataStoreServiceException(new StringBuilder("Timeout (").append(this.timeout/1000).append(" seconds).").toString());
		} catch (IOException ioe) {
			ioe.printStackTrace();
			throw new DataStoreServiceException("Service unavaliable or invalid endpoint configuration.");
		} catch (final ClassNotFoundException cnfe) {
			throw new DataStoreServiceException("The server return a invalid packet.");
		} catch (Exception e){
			throw new DataStoreServiceException("Unexpected error.");
		} finally {
			IOUtils.closeQuietly(oos);
			IOUtils.closeQuietly(ois);
		}
		// A reply may carry an error text, which is turned into an exception here, after the
		// streams are closed.
		if(payload.error != null){
			throw new DataStoreServiceException(payload.error);
		}
		return payload;
	}

	/**
	 * Sends data as the raw request body with application, action, year and uuid in the query
	 * string, then reads a Packet reply through the same filter.
	 */
	private Packet largeRequest() throws DataStoreServiceException{
		ObjectInputStream ois = null;
		try {
			
			String href = new StringBuilder("http://").append(endpoint).append(":").append(port).append("/DataStore/")
					.append("DataStoreStreamService").append("?").toString();
			// Example with application "app", action 2 and no year:
			// ...DataStoreStreamService?key=app&action=2&uuid= followed by the uuid.
			href = href.concat(new StringBuilder("key=").append(payload.application).toString());
			href = href.concat(new StringBuilder("&action=").append(payload.action).toString());
			if(this.payload.year != null){
				href = href.concat(new StringBuilder("&year=").append(payload.year).toString());
			}
			href = href.concat(new StringBuilder("&uuid=").append(payload.uuid).toString());
			
			URL url = new URL(href);
			URLConnection con = url.openConnection();
		    if (con instanceof HttpURLConnection) {
		        HttpURLConnection httpCon = (HttpURLConnection) con;
		        httpCon.setInstanceFollowRedirects(false);
		        httpCon.setRequestMethod("PUT");
		        httpCon.setConnectTimeout(this.timeout);
		        httpCon.setReadTimeout(this.timeout);
		    }
			con.setDoOutput(true);
			con.setDoInput(true);
			con.getOutputStream().write(payload.data);
			con.getOutputStream().flush();
			ois = openPacketStream(con.getInputStream());
			this.payload = (Packet) ois.readObject();
		} catch (SocketTimeoutException ste) {
			throw new DataStoreServiceException(new StringBuilder("Timeout (").append(this.timeout/1000).append(" seconds).").toString());
		} catch (IOException ioe) {
			throw new DataStoreServiceException("Service unavaliable or invalid endpoint configuration.");
		} catch (final ClassNotFoundException cnfe) {
			throw new DataStoreServiceException("The server return a invalid packet.");
		} catch (Exception e){
			throw new DataStoreServiceException("Unexpected error.");
		} finally {
			IOUtils.closeQuietly(ois);
		}
		if(payload.error != null){
			throw new DataStoreServiceException(payload.error);
		}
		return payload;
	}

	/**
	 * Fetches a large binary by reading the response body as raw bytes into payload.data. No
	 * Packet is deserialized, so payload keeps the other fields of the existence reply.
	 */
	private Packet largeResponse() throws DataStoreServiceException{
		InputStream is = null;
		try {
			
			String href = new StringBuilder("http://").append(endpoint).append(":").append(port).append("/DataStore/")
					.append("DataStoreStreamService").append("?").toString();
			href = href.concat(new StringBuilder("key=").append(payload.application).toString());
			href = href.concat(new StringBuilder("&action=").append(payload.action).toString());
			if(this.payload.year != null){
				href = href.concat(new StringBuilder("&year=").append(payload.year).toString());
			}
			href = href.concat(new StringBuilder("&uuid=").append(payload.uuid).toString());
			
			URL url = new URL(href);
			URLConnection con = url.openConnection();
		    if (con instanceof HttpURLConnection) {
		        HttpURLConnection httpCon = (HttpURLConnection) con;
		        httpCon.setInstanceFollowRedirects(false);
		        httpCon.setRequestMethod("PUT");
		        httpCon.setConnectTimeout(this.timeout);
		        httpCon.setReadTimeout(this.timeout);
		    }
			con.setDoOutput(true);
			is = con.getInputStream();
			this.payload.data = IOUtils.toByteArray(is);
		} catch (SocketTimeoutException ste) {
			throw new DataStoreServiceException(new StringBuilder("Timeout (").append(this.timeout/1000).append(" seconds).").toString());
		} catch (IOException ioe) {
			throw new DataStoreServiceException("Service unavaliable or invalid endpoint configuration.");
		} catch (Exception e){
			throw new DataStoreServiceException("Unexpected error.");
		} finally {
			IOUtils.closeQuietly(is);
		}
		if(payload.error != null){
			throw new DataStoreServiceException(payload.error);
		}
		return payload;
	}

}
