/*
 * Stand-in for the app's ad service, which can't be had here. Not a rebuild: a small HTTPS server
 * (the JDK's com.sun.net.httpserver) on 127.0.0.1:443 that answers, by path and whatever host was
 * asked, every request the app sends. Its key and certificate are the ones android-build.sh makes
 * and the test JVM trusts (javax.net.ssl.trustStore in pom.xml). Settings, ads and charities come from stubs/service/data,
 * and any other path gets the placeholder media file of its extension. The host names the app's
 * code spells out reach it through stubs/service/hosts (-Djdk.net.hosts.file).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class AdServiceStandIn {
    private static final Pattern INSTALL_ID = Pattern.compile("(?:^|&)InstallID=(-?\\d+)");

    private final File data;
    private final HttpsServer server;
    private final AtomicInteger lastInstallId = new AtomicInteger(1000);
    private final Set<Integer> installIds = ConcurrentHashMap.newKeySet();
    private final List<String> requests = new ArrayList<>();
    private volatile boolean print;
    private volatile boolean refuseInstalls;
    private volatile boolean down;
    private volatile boolean errorPage;

    public AdServiceStandIn(File data) throws IOException {
        this.data = data;
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls()));
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    private static SSLContext tls() throws IOException {
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, password);
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(keys, password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(factory.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** Prints each request it answers (its path and installation id). */
    public void printRequests() {
        print = true;
    }

    /** While set, InstallApp answers ErrCode 0 with an ErrMessage (a test's own call). */
    public void refuseInstalls(boolean refuse) {
        refuseInstalls = refuse;
    }

    /** While set, every connection is closed unanswered, as when the service can't be reached (a test's own call). */
    public void down(boolean isDown) {
        down = isDown;
    }

    /** While set, every service call answers 200 with an HTML error page, not JSON (a test's own call). */
    public void errorPage(boolean answerPage) {
        errorPage = answerPage;
    }

    public void stop() {
        server.stop(0);
    }

    /** A new installation id, as InstallApp hands out. */
    public int install() {
        int id = lastInstallId.incrementAndGet();
        installIds.add(id);
        return id;
    }

    /** Every request answered so far, as path?query. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery() == null ? "" : exchange.getRequestURI().getRawQuery();
        synchronized (this) {
            requests.add(path + "?" + query);
        }
        Matcher matcher = INSTALL_ID.matcher(query);
        int installId = matcher.find() ? Integer.parseInt(matcher.group(1)) : 0;
        if (print)
            System.out.println("  service <- " + path + (installId != 0 ? " (InstallID " + installId + ")" : ""));

        String call = path.startsWith("/service.svc/") ? path.substring("/service.svc/".length()) : null;
        if (down) {
            exchange.close();
        } else if (call == null) {
            String extension = path.substring(path.lastIndexOf('.') + 1);
            File media = new File(data, "media." + extension);
            reply(exchange, media.exists() ? 200 : 404, media.exists() ? Files.readAllBytes(media.toPath()) : new byte[0]);
        } else if (errorPage) {
            reply(exchange, 200, "<html><body>Service unavailable</body></html>".getBytes(StandardCharsets.UTF_8));
        } else if (call.equals("InstallApp")) {
            reply(exchange, 200, refuseInstalls ? result(0, "Registration is closed for now.") : result(install(), ""));
        } else if (!installIds.contains(installId)) {
            reply(exchange, 200, result(call.equals("UpdateApp") ? 0 : -1, "This installation is not registered."));
        } else if (call.equals("GetSettings") || call.equals("GetAds") || call.equals("GetCharities")) {
            String file = call.equals("GetSettings") ? "settings.json" : call.equals("GetAds") ? "ads.json" : "charities.json";
            reply(exchange, 200, Files.readAllBytes(new File(data, file).toPath()));
        } else if (call.equals("UpdateApp")) {
            reply(exchange, 200, result(installId, ""));
        } else if (call.startsWith("Send")) {
            reply(exchange, 200, result(0, ""));
        } else {
            reply(exchange, 404, new byte[0]);
        }
    }

    private static byte[] result(int errCode, String errMessage) {
        return ("{\"ErrCode\":" + errCode + ",\"ErrMessage\":\"" + errMessage + "\"}").getBytes(StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        String path = exchange.getRequestURI().getPath();
        exchange.getResponseHeaders().set("Content-Type", path.startsWith("/service.svc/") ? "application/json; charset=utf-8" : "application/octet-stream");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
