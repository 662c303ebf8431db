/*
 * Builds an HttpsURLConnection for one request, leaving the caller to write the body and read the
 * response. A non-empty host name list swaps in a verifier limited to those names, and a non-empty
 * certificate list swaps in a socket factory that trusts only those certificates. Empty lists keep
 * the platform defaults. JSON content headers and both timeouts are then set, and the caller's
 * headers are applied last.
 */
package me.caldetor.android.utilities.networkingUtilities.https.dataTransferMethods.helpers;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import me.caldetor.android.utilities.LibrarySettings;
import me.caldetor.android.utilities.networkingUtilities.https.CustomSSLContext;
import me.caldetor.android.utilities.networkingUtilities.https.verifier.VerifyAllHostNameVerifier;

/**
 * Creates HTTPS connections.
 */
public class Connections
{
    /**
     * Read once at class load. When the settings lookup returns Integer.MIN_VALUE, the timeout is
     * 10000 ms; otherwise the looked-up value is used.
     */
    private static final int HTTP_CONNECTION_TIMEOUT_MSEC = LibrarySettings.getInt("me.caldetor.android.utilities.SettingsKeys.Connections.HTTP_CONNECTION_TIMEOUT_MSEC") == Integer.MIN_VALUE ? 10000 : LibrarySettings.getInt("me.caldetor.android.utilities.SettingsKeys.Connections.HTTP_CONNECTION_TIMEOUT_MSEC");
    private static final int HTTP_READ_TIMEOUT_MSEC = LibrarySettings.getInt("me.caldetor.android.utilities.SettingsKeys.Connections.HTTP_READ_TIMEOUT_MSEC") == Integer.MIN_VALUE ? 10000 : LibrarySettings.getInt("me.caldetor.android.utilities.SettingsKeys.Connections.HTTP_READ_TIMEOUT_MSEC");

    /**
     * Prepares the HTTPS connection.
     * @param requestUri the URL where the actual request will be made.
     * @param method "GET", "POST", etc.
     * @param headers any headers required; null accepted.
     * @param customClientCertificates certificates to be accepted.
     * @param hostNames hostnames to be accepted.
     * @return the prepared connection.
     */
    public static HttpsURLConnection PrepareConnection(String requestUri, String method, Hashtable<String, String> headers, ArrayList<InputStream> customClientCertificates, ArrayList<String> hostNames) throws IOException, CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException
    {
        // The cast fails with ClassCastException for a plain http URL, so only https addresses
        // work here.
        HttpsURLConnection conn = (HttpsURLConnection) new URL(requestUri).openConnection();

        if (hostNames.size() > 0)
        {
            conn.setHostnameVerifier(new VerifyAllHostNameVerifier(hostNames));
        }

        // CustomSSLContext reads the certificate streams here, so each call needs fresh streams.
        if (customClientCertificates.size() > 0)
        {
            SSLContext sslContext = CustomSSLContext.getInstance(customClientCertificates);
            if (sslContext != null)
            {
                conn.setSSLSocketFactory(sslContext.getSocketFactory());
            }
        }

        conn.setRequestMethod(method);
        conn.setRequestProperty("Content-Type", "application/json");
        conn.setRequestProperty("Accept", "application/json");
        conn.setConnectTimeout(HTTP_CONNECTION_TIMEOUT_MSEC);
        conn.setReadTimeout(HTTP_READ_TIMEOUT_MSEC);

        // Caller headers are set after the JSON defaults, so a caller-supplied Content-Type or
        // Accept replaces them.
        if (headers != null)
        {
            for (String key : headers.keySet())
            {
                conn.setRequestProperty(key, headers.get(key));
            }
        }

        return conn;
    }
}
