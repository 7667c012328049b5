/*
 * Stand-in for the web site's server, which can't be had here: HTTPS for www.app-host.example on
 * 127.0.0.1:443 (the hosts file and trust store beside it point the app at it). whitelabel.php and
 * ads.php answer the posted firebase token from clients.json, an empty body for an unknown token;
 * any other path is a file under files/, 404 when absent.
 */
package site;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInSite {

    private static final Path ROOT = Paths.get("stubs/site");
    private static final Path FILES = ROOT.resolve("files").toAbsolutePath().normalize();
    private static HttpsServer server;

    private StandInSite() {
    }

    /** Starts the site once for this JVM; later calls find it running. */
    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(ROOT.resolve("site.p12"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);
        // An engine made now sets up the JDK's TLS classes before Robolectric puts Conscrypt first among
        // the providers; set up later, beside Conscrypt, they fail and the site never answers.
        ssl.createSSLEngine();
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", StandInSite::serve);
        server.setExecutor(Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "stand-in-site");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
    }

    private static void serve(HttpExchange exchange) throws IOException {
        try (exchange) {
            String path = exchange.getRequestURI().getPath();
            byte[] body = new byte[0];
            int status = 200;
            if (path.equals("/dashboard/app/whitelabel.php") || path.equals("/dashboard/app/ads.php")) {
                String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                body = answer(path.endsWith("ads.php"), token(form), exchange.getRequestHeaders().getFirst("Host"))
                        .getBytes(StandardCharsets.UTF_8);
            } else {
                Path file = FILES.resolve(path.substring(1)).normalize();
                if (file.startsWith(FILES) && Files.isRegularFile(file)) {
                    body = Files.readAllBytes(file);
                } else {
                    status = 404;
                }
            }
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
        }
    }

    /** The firebase value of a form body, sent as the app writes it. */
    private static String token(String form) {
        for (String pair : form.split("&")) {
            if (pair.startsWith("firebase=")) {
                return pair.substring("firebase=".length());
            }
        }
        return "";
    }

    /** The client's ads flag, or its label with image paths made URLs on the asked host; "" for an unknown token. */
    private static String answer(boolean ads, String token, String host) throws IOException {
        try {
            JSONObject client = new JSONObject(Files.readString(ROOT.resolve("clients.json"))).optJSONObject(token);
            if (client == null) {
                return "";
            }
            if (ads) {
                return new JSONObject().put("isAds", client.opt("isAds")).toString();
            }
            client.remove("isAds");
            for (String image : new String[]{"appIcon", "logo"}) {
                client.put(image, "https://" + host + "/" + client.getString(image));
            }
            return client.toString();
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
