/*
 * Stand-in for the servers the app talks to and that can't be had here: Google's cloud speech
 * recognizer (behind SpeechService) and Nuance's HTTP TTS service (behind NuanceTTSClient and
 * OnlineTTSAdapter). One HTTP server on this machine answers them all; start() points the app at it
 * through the system properties that those classes read.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class Servers {
    private static HttpServer sServer;

    private Servers() {}

    /** Starts the server once and points the app's speech and TTS services at it. */
    public static synchronized void start() throws IOException {
        if (sServer == null) {
            sServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            sServer.createContext("/v1/speech:recognize", Servers::recognize);
            sServer.createContext("/NMDPTTSCmdServlet/tts", Servers::synthesize);
            sServer.start();
        }
        String base = "http://127.0.0.1:" + sServer.getAddress().getPort();
        System.setProperty("speech.service.url", base + "/v1/speech:recognize");
        System.setProperty("nuance.tts.url", base + "/NMDPTTSCmdServlet/tts");
    }

    /** The cloud recognizer: the transcript is what the stand-in microphone heard. */
    private static void recognize(HttpExchange exchange) throws IOException {
        read(exchange.getRequestBody());
        String heard = Microphone.next();
        JSONObject response = new JSONObject();
        try {
            if (heard != null) {
                JSONObject alternative = new JSONObject().put("transcript", heard).put("confidence", 0.9);
                response.put("results", new JSONArray().put(new JSONObject().put("alternatives", new JSONArray().put(alternative))));
            }
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
        send(exchange, 200, "application/json", response.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The TTS service: espeak-ng speaks the posted text into a 16 kHz wav file. */
    private static void synthesize(HttpExchange exchange) throws IOException {
        String text = new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8);
        String query = exchange.getRequestURI().getQuery();
        // "ell-GRC" asks for Greek; espeak-ng names its voices by the first two letters.
        String language = query == null ? "" : query.replaceAll("(^|.*&)ttsLang=([a-z]*).*", "$2");
        if (language.length() < 2) language = "en";
        File wav = File.createTempFile("tts", ".wav");
        try {
            Process espeak = new ProcessBuilder("espeak-ng", "-v", language.substring(0, 2), "-w", wav.getPath(), text)
                    .redirectErrorStream(true).start();
            byte[] output = read(espeak.getInputStream());
            if (espeak.waitFor() != 0 || wav.length() == 0) {
                send(exchange, 500, "text/plain", output);
                return;
            }
            Speaker.say("NuanceTTS", text);
            send(exchange, 200, "audio/x-wav", Files.readAllBytes(wav.toPath()));
        } catch (InterruptedException e) {
            throw new IOException(e);
        } finally {
            wav.delete();
        }
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) bytes.write(buffer, 0, n);
        return bytes.toByteArray();
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
