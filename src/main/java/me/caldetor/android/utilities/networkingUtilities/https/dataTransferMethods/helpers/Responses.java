/*
 * Reads a finished HttpURLConnection into a trimmed UTF-8 string and disconnects it on every path,
 * so each connection can be read through here only once.
 */
package me.caldetor.android.utilities.networkingUtilities.https.dataTransferMethods.helpers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

public class Responses
{
    /**
     * The response body as text, or null without a connection. An error status reads the error
     * body and throws it as an IOException.
     */
    public static String ReadResponse(HttpURLConnection connection) throws IOException
    {
        if (connection == null)
            return null;
        try
        {
            int status = connection.getResponseCode();
            // Any 2xx status counts as success. For example, 204 gives an empty string, and 404
            // throws IOException("HTTP 404: " plus the error body).
            boolean ok = status >= 200 && status < 300;
            InputStream stream = ok ? connection.getInputStream() : connection.getErrorStream();
            StringBuilder body = new StringBuilder();
            // The stream can be null, for instance when there is no error body; the message then
            // carries only the status.
            if (stream != null)
            {
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8)))
                {
                    String line;
                    // readLine drops line endings, so each line is rejoined with a newline, and
                    // the final trim removes the trailing one.
                    while ((line = reader.readLine()) != null)
                        body.append(line).append('\n');
                }
            }
            if (!ok)
                throw new IOException("HTTP " + status + ": " + body.toString().trim());
            return body.toString().trim();
        }
        finally
        {
            // This runs after both the return and the throw, so a failed read is disconnected too.
            connection.disconnect();
        }
    }
}
