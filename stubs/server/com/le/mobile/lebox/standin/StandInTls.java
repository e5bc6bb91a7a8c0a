// Test TLS for the loopback stand-ins of internet https hosts: makes a self-signed key for the
// given host names (with the JDK's keytool, into a temporary folder) and adds its certificate to
// one trust store that the test JVM then uses (javax.net.ssl.trustStore). Nothing is committed.
package com.le.mobile.lebox.standin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class StandInTls {
    private static final String PASS = "lebox-standin";
    private static final String TRUST_PROPERTY = "lebox.standin.truststore";

    private StandInTls() {
    }

    /** A server context holding a fresh key for the given names, which the JVM's clients trust. */
    public static synchronized SSLContext serverContext(String... hostNames) throws Exception {
        File dir = Files.createTempDirectory("lebox-tls").toFile();
        File keyFile = new File(dir, "key.p12");
        StringBuilder san = new StringBuilder("SAN=");
        for (int i = 0; i < hostNames.length; i++) {
            san.append(i == 0 ? "" : ",").append("dns:").append(hostNames[i]);
        }
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "standin", "-keyalg", "RSA",
                "-keysize", "2048", "-validity", "30", "-dname", "CN=" + hostNames[0], "-ext", san.toString(),
                "-keystore", keyFile.getPath(), "-storetype", "PKCS12", "-storepass", PASS, "-keypass", PASS)
                .redirectErrorStream(true).start();
        if (!process.waitFor(60, TimeUnit.SECONDS) || process.exitValue() != 0) {
            throw new IllegalStateException("keytool failed for " + hostNames[0]);
        }
        KeyStore keys = load(keyFile);
        trust(hostNames[0], keys);
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASS.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    /** Adds the key's certificate to the JVM-wide trust store of the stand-ins and points the JVM at it. */
    private static void trust(String alias, KeyStore keys) throws Exception {
        String path = System.getProperty(TRUST_PROPERTY);
        File trustFile = path != null ? new File(path)
                : new File(Files.createTempDirectory("lebox-trust").toFile(), "trust.p12");
        KeyStore trust = trustFile.exists() ? load(trustFile) : KeyStore.getInstance("PKCS12");
        if (!trustFile.exists()) {
            trust.load(null, null);
        }
        trust.setCertificateEntry(alias, keys.getCertificate("standin"));
        try (OutputStream out = new FileOutputStream(trustFile)) {
            trust.store(out, PASS.toCharArray());
        }
        System.setProperty(TRUST_PROPERTY, trustFile.getPath());
        System.setProperty("javax.net.ssl.trustStore", trustFile.getPath());
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("javax.net.ssl.trustStorePassword", PASS);
        // the JVM keeps its first default context: clients made from here on trust the store as it is now
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trust);
        SSLContext clients = SSLContext.getInstance("TLS");
        clients.init(null, tmf.getTrustManagers(), null);
        SSLContext.setDefault(clients);
        HttpsURLConnection.setDefaultSSLSocketFactory(clients.getSocketFactory());
    }

    private static KeyStore load(File file) throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            store.load(in, PASS.toCharArray());
        }
        return store;
    }
}
