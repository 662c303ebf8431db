package me.caldetor.android.utilities.networkingUtilities.https.dataTransferMethods;

import android.support.annotation.RequiresPermission;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.net.ssl.HttpsURLConnection;

import me.caldetor.android.utilities.networkingUtilities.https.dataTransferMethods.helpers.Connections;
import me.caldetor.android.utilities.networkingUtilities.https.dataTransferMethods.helpers.Responses;

/**
 * Creates connections to https servers.
 */
public class HttpsConnection
{
    /**
     * Held by reference, so the caller's later changes to this list change which hosts are
     * accepted.
     */
    private final ArrayList<String> hostNamesToAccept;
    /**
     * Certificates are kept as bytes because a stream can be read only once. Each request builds
     * fresh streams from these bytes.
     */
    private final ArrayList<byte[]> certificatesByteArrays = new ArrayList<>();

    /**
     * Null until a header is set; PrepareConnection accepts null.
     */
    private Hashtable<String, String> headers;

    /**
     * Creates an instance.
     * @param customClientCertificatesInputStreams certificates to be accepted.
     * @param hostNamesToAccept hostnames to be accepted.
     * @throws IOException if reading a certificate fails.
     */
    @RequiresPermission(android.Manifest.permission.INTERNET)
    public HttpsConnection(ArrayList<InputStream> customClientCertificatesInputStreams, ArrayList<String> hostNamesToAccept) throws IOException
    {
        this.hostNamesToAccept = hostNamesToAccept;

        for (InputStream certificateInputStream : customClientCertificatesInputStreams)
        {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;

            // read returns -1 only at end of stream, so every stream is read to its end. The
            // streams are not closed here.
            while ((len = certificateInputStream.read(buffer)) > -1)
            {
                byteArrayOutputStream.write(buffer, 0, len);
            }
            byteArrayOutputStream.flush();

            certificatesByteArrays.add(byteArrayOutputStream.toByteArray());
        }
    }

    /**
     * Sets connection headers.
     */
    public void setHeaders(Hashtable<String, String> headers)
    {
        // The first map passed in is kept as is, not copied. Later calls then put into the
        // caller's map.
        if (this.headers == null)
        {
            this.headers = headers;
        } else
        {
            this.headers.putAll(headers);
        }
    }

    /**
     * Sets Authorization header using Basic authentication method.
     */
    public void setAuthorizationHeader(String username, String password)
    {
        // For example, "a" and "b" give "a:b", which becomes "Basic YTpi". NO_WRAP keeps the value
        // on one line, as a header needs. getBytes uses the platform default charset.
        String val = "Basic " + Base64.encodeToString(String.format("%s:%s", username, password).getBytes(), Base64.NO_WRAP);

        if (headers == null)
        {
            headers = new Hashtable<>();
        }
        headers.put("Authorization", val);
    }

    /**
     * Makes a HTTPS POST request to the server.
     * @param requestUri the full request URL.
     * @param postData the data to be sent to the server.
     * @return the server response.
     */
    public String POST(String requestUri, String postData) throws IOException, CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException
    {
        // PrepareConnection reads these streams, so new ones are made for every request.
        ArrayList<InputStream> certsInputStreams = new ArrayList<>();
        for (byte[] certsByteArray : certificatesByteArrays)
        {
            certsInputStreams.add(new ByteArrayInputStream(certsByteArray));
        }
        HttpsURLConnection connection = Connections.PrepareConnection(requestUri, "POST", headers, certsInputStreams, hostNamesToAccept);

        if (connection != null)
        {
            connection.setDoOutput(true);
            // Opening the output stream connects, so all headers must already be set.
            DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
            // writeBytes keeps only the low eight bits of each char, so postData is sent correctly
            // only if it has no chars above 255.
            wr.writeBytes(postData);
            wr.flush();
            wr.close();
        }

        // The response is read here and returned as a string.
        return Responses.ReadResponse(connection);
    }

    /**
     * Makes a HTTPS GET request to the server.
     * @param requestUri the full request URL.
     * @return the server response.
     */
    public String GET(String requestUri) throws IOException, CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException
    {
        ArrayList<InputStream> certsInputStreams = new ArrayList<>();
        for (byte[] certsByteArray : certificatesByteArrays)
        {
            certsInputStreams.add(new ByteArrayInputStream(certsByteArray));
        }
        return Responses.ReadResponse(Connections.PrepareConnection(requestUri, "GET", headers, certsInputStreams, hostNamesToAccept));
    }

    /**
     * Makes a HTTPS GET request to the server.
     * @param requestUri the full request URL.
     * @return the response as InputStream.
     */
    public InputStream GETDownload(String requestUri) throws IOException, CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException
    {
        ArrayList<InputStream> certsInputStreams = new ArrayList<>();
        for (byte[] certsByteArray : certificatesByteArrays)
        {
            certsInputStreams.add(new ByteArrayInputStream(certsByteArray));
        }
        // The caller owns the returned stream and must close it.
        return Connections.PrepareConnection(requestUri, "GET", headers, certsInputStreams, hostNamesToAccept).getInputStream();
    }

    /**
     * Makes a HTTPS POST request to the server.
     * @param requestUri the full request URL.
     * @return the response as InputStream.
     */
    public InputStream POSTDownload(String requestUri, String postData) throws IOException, CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException
    {
        ArrayList<InputStream> certsInputStreams = new ArrayList<>();
        for (byte[] certsByteArray : certificatesByteArrays)
        {
            certsInputStreams.add(new ByteArrayInputStream(certsByteArray));
        }
        HttpsURLConnection conn = Connections.PrepareConnection(requestUri, "POST", headers, certsInputStreams, hostNamesToAccept);

        if (conn != null)
        {
            conn.setDoOutput(true);
            DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
            wr.writeBytes(postData);
            wr.flush();
            wr.close();

            return conn.getInputStream();
        }
        // Null is returned only when no connection was prepared.
        return null;
    }
}
