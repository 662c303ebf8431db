package me.caldetor.android.utilities.networkingUtilities.https.verifier;

import java.util.ArrayList;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * HostnameVerifier that accepts only the provided hostnames.
 */
public class VerifyAllHostNameVerifier implements HostnameVerifier
{
    private final ArrayList<String> verifiedHostNames;

    /**
     * Creates an instance.
     * @param verifiedHostNames hostnames to be accepted.
     */
    public VerifyAllHostNameVerifier(ArrayList<String> verifiedHostNames)
    {
        this.verifiedHostNames = verifiedHostNames;
    }

    /**
     * Verifies the hostname.
     */
    @Override
    public boolean verify(String hostName, SSLSession sslSession)
    {
        // The name must match exactly and case counts. An empty list rejects every host. The
        // session's certificate must also match the name.
        for (String verifiedHostName : verifiedHostNames)
        {
            if (hostName.contentEquals(verifiedHostName))
            {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostName, sslSession);
            }
        }
        return false;
    }
}
