/*
 * Adds TLS to the Apache HttpClient scheme registry. New sockets from createSocket/connectSocket
 * and sockets layered over an existing connection are both built from one SSLContext, created on
 * first use per factory. Each returned socket first passes the platform's default hostname
 * verifier. connectSocket takes its connect and read timeouts from the HttpParams. equals and
 * hashCode make all instances equal, so the registry treats any two of them as the same factory.
 */
package com.syvitix.mobile.net;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/***
 *  后台https访问
 *
 */
@SuppressWarnings("deprecation")
public class TlsSocketFactory implements LayeredSocketFactory, SocketFactory {

	private static SSLContext createSslContext() throws IOException {
		try {
			SSLContext ctx = SSLContext.getInstance("TLS");
			// default system trust managers validate the server certificate
			ctx.init(null, null, null);
			return ctx;
		} catch (Exception e) {
			// Any setup failure is rethrown as an IOException that keeps only the message, not the
			// original exception type.
			throw new IOException(e.getMessage());
		}
	}

	private SSLContext sslContext = null;
	private SSLContext getSslContext() throws IOException {
		// Created once and reused for all later sockets from this factory instance.
		if (sslContext == null) {
			sslContext = createSslContext();
		}
		return sslContext;
	}

	
	public Socket connectSocket(Socket s, String host, int port,
			InetAddress localAddress, int localPort, HttpParams params) throws IOException {
		int connTimeout = HttpConnectionParams.getConnectionTimeout(params);
		int soTimeout = HttpConnectionParams.getSoTimeout(params);
		InetSocketAddress remoteAddress = new InetSocketAddress(host, port);
		// A socket passed in by the caller is expected to come from createSocket(), so it is
		// already an SSLSocket.
		SSLSocket sslSocket = (SSLSocket)(s != null ? s : createSocket());
		// Binds only when a local address or a positive port is requested; with a null address and
		// port -1 no bind happens.
		if (localAddress != null || localPort > 0) {
			// An address given with port -1 becomes port 0, letting the system choose.
			if (localPort < 0) localPort = 0; // indicates "any"
			InetSocketAddress isa = new InetSocketAddress(localAddress, localPort);
			sslSocket.bind(isa);
		}
		// A connect timeout of 0 from the params means waiting without limit.
		sslSocket.connect(remoteAddress, connTimeout);
		sslSocket.setSoTimeout(soTimeout);
		return verifyHost(sslSocket, host);
	}

	/** The server's certificate must be issued for the host asked for; else the socket is closed. */
	private static Socket verifyHost(SSLSocket sslSocket, String host) throws IOException {
		// getSession performs the TLS handshake if it has not run yet, so a failed handshake
		// surfaces here.
		if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(host, sslSocket.getSession())) {
			sslSocket.close();
			throw new SSLPeerUnverifiedException("certificate is not for " + host);
		}
		return sslSocket;
	}

	
	public Socket createSocket() throws IOException {
		return getSslContext().getSocketFactory().createSocket();
	}

	
	/**
	 * Every socket from this factory is TLS, so true is returned for any socket.
	 */
	public boolean isSecure(Socket socket) {
		return true;
	}

	
	public Socket createSocket(Socket socket, String host, int port,
			boolean autoClose) throws IOException {		
		return verifyHost((SSLSocket) getSslContext().getSocketFactory().createSocket(socket, host, port, autoClose), host);
	}

	
	public boolean equals(Object o) {
		return (o != null && o.getClass().equals(TlsSocketFactory.class));
	}
	
	
	public int hashCode() {
		return TlsSocketFactory.class.hashCode();
	}

}
