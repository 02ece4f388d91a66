/*
 * Answers every request on one loopback HttpServer context through handle, which picks a route
 * from the path's segments and closes each exchange in finally. Item and page routes need type 1
 * to 3, a numeric id and an existing properties file, else 404; json adds the type, id and
 * addresses, built from base, to the loaded properties before quoting each pair.
 */
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

/**
 * Stand-in for the app's content server, JDK only. It serves a content folder that holds
 * TYPE/ID.properties (type 1 article, 2 movie review, 3 song), cover.png and song.wav:
 * <pre>
 *   GET /maxid          {"releaseMaxID": N}, the highest id that the folder holds
 *   GET /item/TYPE/ID   the item as JSON, with its addresses; 404 when absent
 *   GET /page/TYPE/ID   the item's web page
 *   GET /cover.png      the placeholder cover of every item
 *   GET /song.wav       the placeholder sound of every song
 * </pre>
 * Run from the project's root: java stubs/server/contentserver/ContentServer.java [port [folder]]
 */
public class ContentServer {

    /** The port that the app's server_url setting names. */
    public static final int PORT = 8089;

    private final HttpServer server;
    private final File content;
    private final String base;

    public ContentServer(int port, File content) throws IOException {
        this.content = content;
        this.base = "http://127.0.0.1:" + port;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        // A leading slash makes segment 0 empty, so /item/3/12 splits into four parts and /maxid
        // into two.
        String[] path = exchange.getRequestURI().getPath().split("/");
        try {
            if (path.length == 2 && path[1].equals("maxid")) {
                send(exchange, "application/json", "{\"releaseMaxID\": " + maxId() + "}");
            } else if (path.length == 2 && (path[1].equals("cover.png") || path[1].equals("song.wav"))) {
                send(exchange, path[1].endsWith("png") ? "image/png" : "audio/wav",
                        Files.readAllBytes(new File(content, path[1]).toPath()));
            } else if (path.length == 4 && path[2].matches("[123]") && path[3].matches("\\d+")
                    && new File(content, path[2] + "/" + path[3] + ".properties").isFile()
                    && (path[1].equals("item") || path[1].equals("page"))) {
                Properties item = load(path[2], path[3]);
                if (path[1].equals("item")) {
                    send(exchange, "application/json", json(path[2], path[3], item));
                } else {
                    send(exchange, "text/html", "<html><head><meta charset=\"utf-8\"><title>" + html(item.getProperty("title"))
                            + "</title></head><body><h1>" + html(item.getProperty("title")) + "</h1><p>"
                            + html(item.getProperty("desc")) + "</p></body></html>");
                }
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
        } finally {
            exchange.close();
        }
    }

    /** The highest id of any item in the folder, 0 when it holds none. */
    private int maxId() {
        int max = 0;
        for (String type : new String[]{"1", "2", "3"}) {
            String[] names = new File(content, type).list();
            for (String name : names == null ? new String[0] : names) {
                if (name.matches("\\d+\\.properties")) {
                    max = Math.max(max, Integer.parseInt(name.substring(0, name.indexOf('.'))));
                }
            }
        }
        return max;
    }

    private Properties load(String type, String id) throws IOException {
        Properties item = new Properties();
        try (Reader in = new InputStreamReader(new FileInputStream(new File(content, type + "/" + id + ".properties")),
                StandardCharsets.UTF_8)) {
            item.load(in);
        }
        return item;
    }

    private String json(String type, String id, Properties item) {
        item.setProperty("type", type);
        item.setProperty("pageId", id);
        item.setProperty("coverImageUrl", base + "/cover.png");
        item.setProperty("webPageUrl", base + "/page/" + type + "/" + id);
        if (type.equals("3")) {
            item.setProperty("songUrl", base + "/song.wav");
        }
        StringBuilder json = new StringBuilder("{");
        for (String key : item.stringPropertyNames()) {
            json.append(json.length() > 1 ? "," : "").append(quote(key)).append(":").append(quote(item.getProperty(key)));
        }
        return json.append("}").toString();
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void send(HttpExchange exchange, String type, String body) throws IOException {
        send(exchange, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        File content = new File(args.length > 1 ? args[1] : "stubs/server/content");
        new ContentServer(port, content).start();
        System.out.println("Content server on http://127.0.0.1:" + port + " serving " + content);
    }
}
