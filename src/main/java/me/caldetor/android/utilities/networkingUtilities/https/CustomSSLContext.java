package me.caldetor.android.utilities.networkingUtilities.https;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Creates a custom SSL context so only specific certificates are accepted in https connections.
 */
public class CustomSSLContext
{
    /**
     * Creates an instance of a custom SSL context using the provided certificates.
     * The instance accepts only certificates included in the provided certificates.
     */
    public static SSLContext getInstance(ArrayList<InputStream> customCertificates) throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException
    {
        // Set up key store.
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        // Loading with null gives an empty key store. It trusts nothing but the certificates added
        // below.
        keyStore.load(null, null);

        // Append all certificates to be accepted.
        int certNum = 0;
        for (InputStream customCertificate : customCertificates)
        {
            // Each stream must hold one X.509 certificate and is read from its current position. A
            // stream that does not parse throws CertificateException and no context is returned.
            Certificate cert = CertificateFactory.getInstance("X.509").generateCertificate(customCertificate);
            // The counter gives each entry its own alias (CertNum0, CertNum1, ...), so no
            // certificate replaces an earlier one.
            keyStore.setCertificateEntry("CertNum" + certNum, cert);
            certNum++;
        }

        //Set up trust manager factory.
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory
                                                                                .getDefaultAlgorithm());
        tmf.init(keyStore);

        // Return the context.
        SSLContext sslContext = SSLContext.getInstance("TLS");
        // The trust managers come only from the store built above, so only those certificates
        // decide which servers are accepted.
        sslContext.init(null, tmf.getTrustManagers(), new SecureRandom());

        return sslContext;
    }
}
