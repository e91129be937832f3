package com.calteto.artecard.network;

import android.content.Context;
import android.util.Base64;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.CertificatePinner;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * Responsabile di fornire il client OkHttp
 * con i vari setting di configurazione
 */
public class ClientProvider {

    /**
     * Passed to SSLContext.getInstance. The provider negotiates whichever TLS versions it
     * supports.
     */
    public static final String PROTOCOL = "TLS";

    /**
     * Matched by string in getClient's switch. Any other value, TRUST_CERTIFIED included, takes
     * the default branch.
     */
    public static final String TRUST_ALL = "TRUST_ALL";
    public static final String TRUST_CUSTOM = "TRUST_CUSTOM";
    public static final String TRUST_CERTIFIED = "TRUST_CERTIFIED";

    /**
     * The system property artecard.server (for example http://127.0.0.1:8080) points the app at
     * another server: the url keeps its path and takes that scheme and host. Without it the url
     * stays as it is.
     */
    public static String baseUrl(String url) {
        String server = System.getProperty("artecard.server");
        return server == null ? url : server.replaceAll("/$", "") + url.replaceFirst("^https?://[^/]+", "");
    }

    /**
     * Costruisce un OkHttpClient applicando i parametri passati
     * oltre alla configurazione di default
     *
     * @param mContext    Il Context dell'applicazione
     * @param certificateFileName I nomi dei file dei certificati negli assets
     * @param trustOnly   Può essere:
     *                    TRUST_CUSTOM -> Usiamo un TrustManager custom tramite il certificato passato
     *                    TRUST_CERTIFIED -> Usiamo il TrustManager di default
     *                    TRUST_ALL -> Usa i controlli di default della piattaforma sul certificato
     * @param mInterceptors Le funzioni che devono essere applicate prima di inviare la richiesta
     * @return L'OkHttpClient configurato come impostato nei parametri
     */
    public static OkHttpClient getClient(Context mContext, String trustOnly, ArrayList<Interceptor> mInterceptors, String... certificateFileName) {
        OkHttpClient.Builder builder = defaultConfiguration();
        // Switching on a null String throws NullPointerException, so trustOnly must not be null.
        switch (trustOnly) {
            case TRUST_CUSTOM:
                try {
                    // A key store loaded with null creates an empty store. Only certificates read
                    // from the assets below go into it, with no system CAs.
                    KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
                    trusted.load(null, null);
                    CertificatePinner.Builder certificatePinnerBuilder = new CertificatePinner.Builder();

                    if (certificateFileName.length > 0) {
                        CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
                        for (String singleCertificateFile : certificateFileName) {
                            // A missing asset or an unparsable certificate throws. The catch below
                            // then replaces the whole TLS setup with the default configuration.
                            Certificate certificate = readCertificate(mContext, certificateFactory, singleCertificateFile);
                            if (certificate != null) {
                                // The file name is the alias, so passing the same name twice
                                // overwrites the first entry.
                                trusted.setCertificateEntry(singleCertificateFile, certificate);

                                if (certificate instanceof X509Certificate) {
                                    X509Certificate x509Certificate = (X509Certificate) certificate;
                                    Collection<List<?>> certAlts = x509Certificate.getSubjectAlternativeNames();

                                    String certKeySHA1 = getCertificateSHA1FingerprintString(x509Certificate);
                                    String certKeySHA256 = getCertificateSHA256FingerprintString(x509Certificate);

                                    if (certKeySHA1 == null || "".equals(certKeySHA1) ||
                                            certKeySHA256 == null || "".equals(certKeySHA256)) {
                                        certificatePinnerBuilder = null;
                                    } else if (certAlts != null) {
                                        for (List common_system : certAlts) {
                                            certificatePinnerBuilder.add(common_system.get(1).toString(), certKeySHA1);
                                            certificatePinnerBuilder.add(common_system.get(1).toString(), certKeySHA256);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                    keyManagerFactory.init(trusted, null);

                    TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                    trustManagerFactory.init(trusted);

                    TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();

                    // OkHttp's sslSocketFactory(factory, trustManager) needs the exact
                    // X509TrustManager behind the factory, so exactly one is required.
                    if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                        throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers));
                    }
                    X509TrustManager trustManager = (X509TrustManager) trustManagers[0];

                    SSLContext sslContext = SSLContext.getInstance(PROTOCOL);
                    sslContext.init(null, trustManagers, new SecureRandom());

                    SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

                    builder.sslSocketFactory(sslSocketFactory, trustManager);
                } catch (Exception e) {
                    // A fresh builder discards any partial TLS setup. The timeouts still apply,
                    // and the interceptors below are still added.
                    builder = defaultConfiguration();
                }
                break;
            case TRUST_ALL:
                try {

                    final TrustManager[] trustAllCerts = getAllTrustingManager();

                    SSLContext sslContext = SSLContext.getInstance(PROTOCOL);
                    sslContext.init(null, trustAllCerts, new SecureRandom());

                    // The cast assumes the first manager is an X509TrustManager. A
                    // ClassCastException falls into the catch and its default fallback.
                    builder.sslSocketFactory(sslContext.getSocketFactory(), (X509TrustManager) trustAllCerts[0]);
                } catch (Exception e) {
                    builder = defaultConfiguration();
                }
                break;
            default:
                try {
                    TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                    trustManagerFactory.init((KeyStore) null);
                    TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
                    if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                        throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers));
                    }
                    X509TrustManager trustManager = (X509TrustManager) trustManagers[0];

                    SSLContext sslContext = SSLContext.getInstance(PROTOCOL);
                    sslContext.init(null, new TrustManager[]{trustManager}, null);

                    SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
                } catch (Exception e) {

                }

        }

        // Interceptors run in list order on every branch, fallbacks included. A null list throws
        // NullPointerException.
        for (Interceptor interceptor : mInterceptors) {
            builder.addInterceptor(interceptor);
        }

        return builder.build();
    }

    /**
     * Costruisce e restituisce il builder della configurazione di default
     *
     * @return L'OkHttpClient.Builder con la configurazione di default applicata
     */
    private static OkHttpClient.Builder defaultConfiguration() {
        // A new builder on each call, so a fallback never inherits state from a failed attempt.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Read and connect timeouts are 60 seconds. The write timeout keeps OkHttp's default.
        builder.readTimeout(60, TimeUnit.SECONDS).connectTimeout(60, TimeUnit.SECONDS);
        return builder;
    }

    /**
     * Fornisce i TrustManager di default della piattaforma
     *
     * @return I TrustManager che verificano il certificato del server con le CA di sistema
     */
    private static TrustManager[] getAllTrustingManager() {
        try {
            // Initialising with a null key store makes the factory use the platform's system CA
            // store.
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            return trustManagerFactory.getTrustManagers();
        } catch (GeneralSecurityException e) {
            // Wrapped as unchecked so getClient's catch turns it into the default configuration.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Legge un certificato dagli assets
     *
     * @param mContext           Il Context dell'applicazione
     * @param certificateFactory La factory con la quale interpretare il certificato
     * @param certificateFile    Il nome del file del certificato
     * @return Il certificato letto
     * @throws CertificateException se il certificato non è valido
     * @throws IOException se il file non può essere letto
     */
    private static Certificate readCertificate(Context mContext, CertificateFactory certificateFactory, String certificateFile) throws CertificateException, IOException {
        // The name is resolved from the assets root. A missing file throws IOException before any
        // parsing starts.
        InputStream inputStream = mContext.getResources().getAssets().open(certificateFile);
        BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
        Certificate caCertificate;
        try {
            caCertificate = certificateFactory.generateCertificate(bufferedInputStream);
        } finally {
            // Closing the buffered stream also closes the asset stream, even when parsing throws.
            bufferedInputStream.close();
        }
        if (caCertificate != null) return caCertificate;
        return null;
    }

    /**
     * Calcola l'impronta sha1 della chiave pubblica del certificato e la restituisce come stringa
     *
     * @param certificate Il certificato dal quale calcolare l'impronta
     * @return l'impronta in formato String oppure null se dà errore
     */
    private static String getCertificateSHA1FingerprintString(final Certificate certificate) {
        String certHash = null;
        try {
            // Produces "sha1/" plus the Base64 of a 20-byte digest of the encoded public key,
            // about 28 characters. A null digest makes encodeToString throw, and the method then
            // returns null.
            certHash = "sha1/" + Base64.encodeToString(getCertificateSHA1Fingerprint(certificate), Base64.DEFAULT);
        } catch (Exception ignored) {
        }
        return certHash;
    }

    /**
     * Calcola l'impronta sha1 della chiave pubblica del certificato e la restituisce in byte
     *
     * @param certificate Il certificato dal quale calcolare l'impronta
     * @return l'impronta in formato byte o null se dà errore
     */
    private static byte[] getCertificateSHA1Fingerprint(final Certificate certificate) {
        byte[] data = null;
        try {
            data = certificate.getPublicKey().getEncoded();
            // Any failure, including an unavailable algorithm, yields null instead of an
            // exception.
            MessageDigest md = MessageDigest.getInstance("SHA1");
            return md.digest(data);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Calcola l'impronta sha256 della chiave pubblica del certificato e la restituisce come stringa
     *
     * @param certificate Il certificato dal quale calcolare l'impronta
     * @return l'impronta in formato String oppure null se dà errore
     */
    private static String getCertificateSHA256FingerprintString(final Certificate certificate) {
        String certHash = null;
        try {
            // Same format with "sha256/". The 32-byte digest encodes to about 44 Base64
            // characters.
            certHash = "sha256/" + Base64.encodeToString(getCertificateSHA256Fingerprint(certificate), Base64.DEFAULT);
        } catch (Exception ignored) {
        }
        return certHash;
    }

    /**
     * Calcola l'impronta sha256 della chiave pubblica del certificato e la restituisce in byte
     *
     * @param certificate Il certificato dal quale calcolare l'impronta
     * @return l'impronta in formato byte o null se dà errore
     */
    private static byte[] getCertificateSHA256Fingerprint(final Certificate certificate) {
        byte[] data = null;
        try {
            data = certificate.getPublicKey().getEncoded();
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            return md.digest(data);
        } catch (Exception ex) {
            return null;
        }
    }

    private static String byte2HexFormatted(byte[] arr) {
        StringBuilder str = new StringBuilder(arr.length * 2);
        for (int i = 0; i < arr.length; i++) {
            String h = Integer.toHexString(arr[i]);
            int l = h.length();
            if (l == 1) h = "0" + h;
            if (l > 2) h = h.substring(l - 2, l);
            str.append(h.toUpperCase());
            if (i < (arr.length - 1)) str.append(':');
        }
        return str.toString();
    }
}
