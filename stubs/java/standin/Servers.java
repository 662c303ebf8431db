/*
 * Stand-in for the servers the app talks to and that can't be had here: Google's cloud speech
 * recognizer (behind SpeechService), Nuance's HTTP TTS service (behind NuanceTTSClient and
 * OnlineTTSAdapter), the business search (SearchBusinessActivityExecutor) and the update server
 * (DownloadXmlService, DownloadXmlJobService: file indexes, files, channel posts). One HTTP server on
 * this machine answers them all; start() points the app at it through the system properties that
 * those classes read, and through Java's HTTP proxy properties for the hosts that the app names.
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
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Servers {
    private static HttpServer sServer;
    private static final List<String> CHANNEL_POSTS = new CopyOnWriteArrayList<>();
    /** The files that the update server holds. */
    public static final File UPDATES = new File("stubs/data/updates");

    private Servers() {}

    /** Starts the server once and points the app's speech and TTS services at it. */
    public static synchronized void start() throws IOException {
        if (sServer == null) {
            sServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            sServer.createContext("/v1/speech:recognize", Servers::recognize);
            sServer.createContext("/NMDPTTSCmdServlet/tts", Servers::synthesize);
            sServer.createContext("/sites/intcards/index.php", Servers::searchBusiness);
            sServer.createContext("/maic/ajax/apps/appCallsDictionaryIndex_tv.php", exchange -> index(exchange, "callables_ell.xml"));
            sServer.createContext("/maic/ajax/tv/tvDictionary.php", exchange -> index(exchange, "tv_ell.xml"));
            sServer.createContext("/maic/files/", Servers::file);
            sServer.createContext("/maic/ajax/tv/tvCommandsUpdater.php", Servers::postChannels);
            sServer.start();
        }
        String base = "http://127.0.0.1:" + sServer.getAddress().getPort();
        System.setProperty("speech.service.url", base + "/v1/speech:recognize");
        System.setProperty("nuance.tts.url", base + "/NMDPTTSCmdServlet/tts");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(sServer.getAddress().getPort()));
    }

    /**
     * The business search: the posted form field "data" holds the query and the user's place; the
     * answer is the business of stubs/data/businesses.json that holds every word of the query in
     * its name or types, the nearest one when the place is known.
     */
    private static void searchBusiness(HttpExchange exchange) throws IOException {
        String form = new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8);
        JSONObject answer = new JSONObject();
        try {
            JSONObject data = null;
            for (String field : form.split("&")) {
                if (field.startsWith("data=")) data = new JSONObject(URLDecoder.decode(field.substring(5), "UTF-8"));
            }
            answer.put("status", "ZERO_RESULTS");
            if (data != null) {
                String[] words = data.getString("query").toLowerCase().split("\\s+");
                JSONArray businesses = new JSONArray(new String(Files.readAllBytes(new File("stubs/data/businesses.json").toPath()), StandardCharsets.UTF_8));
                double best = Double.MAX_VALUE;
                for (int i = 0; i < businesses.length(); i++) {
                    JSONObject business = businesses.getJSONObject(i);
                    String text = (business.getString("name") + " " + business.getString("types")).toLowerCase();
                    boolean matches = true;
                    for (String word : words) matches &= text.contains(word);
                    double distance = data.optString("user_lat").isEmpty() ? 0
                            : Math.hypot(business.getDouble("lat") - Double.parseDouble(data.getString("user_lat")),
                                    business.getDouble("lng") - Double.parseDouble(data.getString("user_lng")));
                    if (matches && distance < best) {
                        best = distance;
                        answer = new JSONObject(business.toString()).put("status", "OK")
                                .put("map", "http://business-search.example/map?q=" + business.getString("lat") + "," + business.getString("lng"));
                    }
                }
            }
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
        send(exchange, 200, "application/json; charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The update index of one file: its timestamp (seconds), MD5 and address on the host asked. */
    private static void index(HttpExchange exchange, String name) throws IOException {
        File file = new File(UPDATES, name);
        JSONObject index = new JSONObject();
        try {
            index.put("timestamp", String.valueOf(file.lastModified() / 1000))
                    .put("md5", md5(Files.readAllBytes(file.toPath())))
                    .put("url", "http://" + exchange.getRequestHeaders().getFirst("Host") + "/maic/files/" + name);
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
        send(exchange, 200, "application/json", index.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void file(HttpExchange exchange) throws IOException {
        File file = new File(UPDATES, new File(exchange.getRequestURI().getPath()).getName());
        if (file.isFile()) send(exchange, 200, "text/xml", Files.readAllBytes(file.toPath()));
        else send(exchange, 404, "text/plain", new byte[0]);
    }

    /** The channel lists that TV devices posted, newest last. */
    public static List<String> channelPosts() {
        return CHANNEL_POSTS;
    }

    private static void postChannels(HttpExchange exchange) throws IOException {
        CHANNEL_POSTS.add(new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8));
        send(exchange, 200, "text/plain", new byte[0]);
    }

    static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(bytes)) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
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
