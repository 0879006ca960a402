/*
 * Builds an OkHttpClient whose HTTPS sockets come from a TLSv1.2 SSLContext seeded with the
 * platform's default X509 trust manager. That context's factory is wrapped in Tls12SocketFactory,
 * so every SSLSocket it creates has only TLSv1.2 enabled. getNewHttpClient wires the factory, the
 * trust manager and a connection-spec list into one builder. If setup fails, it logs the error and
 * builds a client with OkHttp defaults.
 */
package com.solvotra.energysingleapp.util;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Arrays;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.TlsVersion;

import timber.log.Timber;

/**
 * API 16-20 support TLS 1.2 but leave it disabled on client sockets. This client turns it on
 * through a wrapping socket factory; certificates are still checked by the platform trust store.
 */
public class TrustCertificate {

    public static OkHttpClient getNewHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        try {
            // Every call that can throw comes before the builder is touched, so the fallback
            // client carries neither the custom factory nor the connection specs.
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system's default CA certificates.
            tmf.init((KeyStore) null);
            // Takes the first trust manager; if it is not an X509TrustManager the cast throws and
            // the catch falls back to the default client.
            X509TrustManager trustManager = (X509TrustManager) tmf.getTrustManagers()[0];
            SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
            // No key managers, so no client certificate is offered, and a null SecureRandom means
            // the default random source.
            sslContext.init(null, new TrustManager[]{trustManager}, null);
            builder.sslSocketFactory(new Tls12SocketFactory(sslContext.getSocketFactory()), trustManager);
            // Copies MODERN_TLS but narrows its versions to TLS 1.2; in the list below it sits
            // ahead of COMPATIBLE_TLS.
            ConnectionSpec tls12 = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                    .tlsVersions(TlsVersion.TLS_1_2)
                    .build();
            // Cleartext stays allowed: stream URLs may be plain http.
            builder.connectionSpecs(Arrays.asList(tls12, ConnectionSpec.COMPATIBLE_TLS, ConnectionSpec.CLEARTEXT));
        } catch (GeneralSecurityException | ClassCastException e) {
            // Not rethrown: callers still get a client, just without the TLS 1.2 changes.
            Timber.e(e, "TLS 1.2 could not be enabled, using the default client");
        }
        return builder.build();
    }

    private static class Tls12SocketFactory extends SSLSocketFactory {
        /**
         * One shared array is handed to setEnabledProtocols on every patched socket.
         */
        private static final String[] TLS_V12_ONLY = {"TLSv1.2"};
        private final SSLSocketFactory delegate;

        Tls12SocketFactory(SSLSocketFactory delegate) {
            this.delegate = delegate;
        }

        /**
         * Restricts an SSLSocket to TLSv1.2 and returns the same instance; any other Socket type
         * is passed back untouched.
         */
        private Socket patch(Socket socket) {
            if (socket instanceof SSLSocket) ((SSLSocket) socket).setEnabledProtocols(TLS_V12_ONLY);
            return socket;
        }

        /**
         * Cipher suites are left exactly as the delegate reports them.
         */
        @Override
        public String[] getDefaultCipherSuites() {
            return delegate.getDefaultCipherSuites();
        }

        @Override
        public String[] getSupportedCipherSuites() {
            return delegate.getSupportedCipherSuites();
        }

        /**
         * Layered form: wraps the existing socket s, and autoClose decides whether closing the
         * wrapper also closes s.
         */
        @Override
        public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
            return patch(delegate.createSocket(s, host, port, autoClose));
        }

        @Override
        public Socket createSocket(String host, int port) throws IOException {
            return patch(delegate.createSocket(host, port));
        }

        @Override
        public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
            return patch(delegate.createSocket(host, port, localHost, localPort));
        }

        @Override
        public Socket createSocket(InetAddress host, int port) throws IOException {
            return patch(delegate.createSocket(host, port));
        }

        @Override
        public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
            return patch(delegate.createSocket(address, port, localAddress, localPort));
        }
    }
}
