package com.lornelia.netbar;

import com.lornelia.stubserver.BackendStub;

/**
 * Starts the backend stand-in once per class loader and points the JVM's HTTP and HTTPS proxies at it, trusting its
 * certificate. Robolectric gives test classes of different configurations their own class loader, so each call points
 * the proxies at this loader's server.
 */
public final class Backend {
    private static BackendStub server;

    private Backend() {
    }

    public static synchronized BackendStub start() {
        if (server == null) {
            try {
                server = BackendStub.start(0);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("java.awt.headless", "true");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.getTlsPort()));
        System.setProperty("javax.net.ssl.trustStore", BackendStub.KEYSTORE);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("javax.net.ssl.trustStorePassword", BackendStub.KEYSTORE_PASSWORD);
        return server;
    }
}
