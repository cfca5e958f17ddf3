// Stand-in for the app's servers, for local runs and tests only. A small HTTPS server on
// 127.0.0.1:443 that answers the addresses the app reads, computed from its data file (data.txt,
// re-read on every request). JDK only. Run: java StubServer.java <dataFile> <keystore> <password>
// Leaves at once if the port is taken, after 10 idle minutes, or when its key store file changes.
import com.sun.net.httpserver.*;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.security.KeyStore;
import java.time.*;
import java.util.*;
import java.util.concurrent.Executors;
import static java.nio.charset.StandardCharsets.*;
import javax.imageio.ImageIO;
import javax.net.ssl.*;

public class StubServer {
    static final long IDLE_MS = 10 * 60 * 1000;
    static final String PORTAL = "https://www.media-portal.example";
    static Path dataFile;
    static volatile long lastRequest = System.currentTimeMillis();

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        dataFile = Path.of(args[0]);
        Path keyFile = Path.of(args[1]);
        char[] pw = args[2].toCharArray();
        byte[] keyBytes = Files.readAllBytes(keyFile);
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keyFile)) { ks.load(in, pw); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server;
        try {
            server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 443), 64);
        } catch (BindException e) {
            System.out.println("127.0.0.1:443 is taken (" + e.getMessage() + "), leaving");
            System.exit(0);
            return;
        }
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", StubServer::handle);
        server.start();
        System.out.println("listening on 127.0.0.1:443, data " + dataFile);
        while (true) {
            Thread.sleep(2000);
            boolean keyChanged;
            try { keyChanged = !Arrays.equals(keyBytes, Files.readAllBytes(keyFile)); }
            catch (IOException e) { keyChanged = true; }
            if (keyChanged || System.currentTimeMillis() - lastRequest > IDLE_MS) {
                System.out.println(keyChanged ? "key store changed, leaving" : "idle, leaving");
                server.stop(0);
                System.exit(0);
            }
        }
    }

    static void handle(HttpExchange x) throws IOException {
        lastRequest = System.currentTimeMillis();
        int code = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        try {
            x.getRequestBody().readAllBytes();
            String path = x.getRequestURI().getPath();
            String lower = path.toLowerCase(Locale.ROOT);
            Map<String, String> q = query(x.getRequestURI().getRawQuery());
            List<String[]> data = load();
            String out;
            if (path.equals("/medialibraryservice/category/app/5")) {
                List<String> cats = new ArrayList<>();
                for (String[] c : rows(data, "cat")) cats.add(obj("id", num(c[1], 0), "mediaType", c[2]));
                out = "{\"status\":200,\"categoryResponses\":[" + String.join(",", cats) + "]}";
            } else if (path.equals("/medialibraryservice/appcategory/5")) {
                out = "{\"status\":200,\"appListMediaResponses\":[" + String.join(",", media(data, q)) + "]}";
            } else if (path.equals("/wsbookslibrary/reqbooks")) {
                out = "{\"status\":200,\"books\":[" + String.join(",", books(data, q)) + "]}";
            } else if (path.equals("/MadaniChannel.json")) {
                out = "{\"Android_Url\":[" + obj("Audio_urdu", value(data, "channel")) + "]}";
            } else if (path.equals("/mobile/static/images/apps/66/version.txt")) {
                type = "text/plain; charset=utf-8"; out = value(data, "version");
            } else {
                out = null;
            }
            if (out != null) {
                body = out.getBytes(UTF_8);
            } else if (lower.endsWith(".png") || lower.endsWith(".jpg")) {
                type = "image/png"; body = png(path.hashCode());
            } else if (lower.endsWith(".pdf")) {
                type = "application/pdf"; body = pdf(path.hashCode());
            } else {
                code = 404; body = "{\"status\":404}".getBytes(UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = 500; body = "{\"status\":500}".getBytes(UTF_8);
        }
        System.out.println(code + " " + x.getRequestHeaders().getFirst("Host") + x.getRequestURI());
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, body.length);
        x.getResponseBody().write(body);
        x.close();
        lastRequest = System.currentTimeMillis();
    }

    static List<String> media(List<String[]> data, Map<String, String> q) {
        Map<String, String> catTitle = new HashMap<>();
        for (String[] c : rows(data, "cat")) catTitle.put(c[1], c[2]);
        Set<Integer> ids = new HashSet<>();
        for (String s : q.getOrDefault("catids", "").split(","))
            if (!s.isBlank()) ids.add(num(s.trim(), Integer.MIN_VALUE));
        List<String> items = new ArrayList<>();
        // media|id|cat id|kind|duration|size MB|featured|title|native title
        for (String[] m : rows(data, "media")) {
            String id = m[1], roman = m[7], nat = m[8].isEmpty() ? roman : m[8];
            if (!ids.isEmpty() && !ids.contains(num(m[2], 0))) continue;
            if (!matches(q.get("search"), roman, nat)) continue;
            String cat = catTitle.getOrDefault(m[2], "Other");
            boolean video = m[3].contains("V"), audio = m[3].contains("A");
            items.add(obj("id", num(id, 0), "nameInNative", nat, "nameInRoman", roman,
                    "shortUrl", PORTAL + "/m/" + id, "thumbnailUrl", PORTAL + "/thumbs/" + id + ".png",
                    "mediaType", cat, "duration", m[4], "fileType", video ? audio ? "Video/Audio" : "Video" : "Audio",
                    "mediaUrl", video ? PORTAL + "/media/" + id + ".mp4" : null,
                    "audioUrl", audio ? PORTAL + "/media/" + id + ".mp3" : null,
                    "mediaDetail", roman + " (" + cat + ", " + m[4] + (video ? audio ? ", video and audio)." : ", video)." : ", audio)."),
                    "fileSize", m[5] + " MB", "featured", m[6].equals("y")));
        }
        return page(items, q);
    }

    static List<String> books(List<String[]> data, Map<String, String> q) {
        String lang = q.get("lang");
        boolean byLang = lang != null && List.of("en", "ur").contains(lang);
        List<String> items = new ArrayList<>();
        // book|id|language|pages|volume|created yyyy-mm-dd|name|native name
        for (String[] b : rows(data, "book")) {
            String name = b[6], nat = b[7].isEmpty() ? name : b[7];
            if (byLang && !b[2].equals(lang)) continue;
            if (!matches(q.get("search"), name, nat)) continue;
            int id = num(b[1], 0), pages = num(b[3], 1), vol = num(b[4], 1);
            long created = LocalDate.parse(b[5]).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
            items.add(obj("id", id, "nativeName", nat, "normalName", name,
                    "description", name + ", volume " + vol + ", " + pages + " pages, added " + b[5] + ".",
                    "createdDate", created, "totalPages", pages, "readingType", "PDF", "bookId", 1000 + id,
                    "language", b[2], "bookJildNo", vol));
        }
        return page(items, q);
    }

    static boolean matches(String search, String... titles) {
        if (search == null || search.isBlank()) return true;
        String s = search.trim().toLowerCase(Locale.ROOT);
        for (String t : titles) if (t.toLowerCase(Locale.ROOT).contains(s)) return true;
        return false;
    }

    static List<String> page(List<String> items, Map<String, String> q) {
        int pn = num(q.get("pn"), 1), ps = num(q.get("ps"), 10);
        if (pn < 1 || ps < 1) return List.of();
        long from = (long) (pn - 1) * ps;
        if (from >= items.size()) return List.of();
        return items.subList((int) from, (int) Math.min(items.size(), from + ps));
    }

    // Data lines: fields separated by '|', trimmed; '#' lines and blank lines are skipped.
    static List<String[]> load() throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(dataFile, UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split("\\|", -1);
            for (int i = 0; i < f.length; i++) f[i] = f[i].trim();
            String[] r = Arrays.copyOf(f, Math.max(f.length, 10));
            Arrays.fill(r, f.length, r.length, "");
            rows.add(r);
        }
        return rows;
    }

    static List<String[]> rows(List<String[]> data, String kind) {
        List<String[]> out = new ArrayList<>();
        for (String[] r : data) if (r[0].equals(kind)) out.add(r);
        return out;
    }

    static String value(List<String[]> data, String kind) {
        List<String[]> r = rows(data, kind);
        return r.isEmpty() ? "" : r.get(0)[1];
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String part : raw.split("&")) {
            int eq = part.indexOf('=');
            String k = eq < 0 ? part : part.substring(0, eq), v = eq < 0 ? "" : part.substring(eq + 1);
            q.put(URLDecoder.decode(k, UTF_8), URLDecoder.decode(v, UTF_8));
        }
        return q;
    }

    static int num(String s, int fallback) {
        try { return Integer.parseInt(s.trim()); } catch (RuntimeException e) { return fallback; }
    }

    // A JSON object from name/value pairs; null values are left out.
    static String obj(Object... kv) {
        StringBuilder b = new StringBuilder("{");
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v == null) continue;
            if (b.length() > 1) b.append(',');
            b.append(str((String) kv[i])).append(':').append(v instanceof String ? str((String) v) : v.toString());
        }
        return b.append('}').toString();
    }

    static String str(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c == '\n') b.append("\\n");
            else if (c < 0x20 || c == 0x2028 || c == 0x2029) b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        return b.append('"').toString();
    }

    // 96x96 PNG: one shape on a background, colours from the path's hash.
    static byte[] png(int h) throws IOException {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        float hue = (h & 0xff) / 255f;
        g.setColor(Color.getHSBColor(hue, 0.3f, 0.95f));
        g.fillRect(0, 0, 96, 96);
        g.setColor(Color.getHSBColor(hue + 0.5f, 0.7f, 0.6f));
        switch (Math.floorMod(h >> 8, 3)) {
            case 0 -> g.fillOval(18, 18, 60, 60);
            case 1 -> g.fillRect(20, 20, 56, 56);
            default -> g.fillPolygon(new int[] {48, 80, 16}, new int[] {14, 78, 78}, 3);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // One-page PDF with a coloured square, byte offsets computed for the cross-reference table.
    static byte[] pdf(int h) {
        String draw = String.format(Locale.ROOT, "%.2f %.2f %.2f rg 50 50 100 100 re f",
                (h & 0xff) / 255.0, (h >> 8 & 0xff) / 255.0, (h >> 16 & 0xff) / 255.0);
        String[] objs = {"<</Type/Catalog/Pages 2 0 R>>", "<</Type/Pages/Kids[3 0 R]/Count 1>>",
                "<</Type/Page/Parent 2 0 R/MediaBox[0 0 200 200]/Contents 4 0 R/Resources<<>>>>",
                "<</Length " + draw.length() + ">>\nstream\n" + draw + "\nendstream"};
        StringBuilder b = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objs.length; i++) {
            offsets.add(b.length());
            b.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int xref = b.length();
        b.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
        for (int o : offsets) b.append(String.format("%010d 00000 n \n", o));
        b.append("trailer\n<</Size ").append(objs.length + 1).append("/Root 1 0 R>>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return b.toString().getBytes(US_ASCII);
    }
}
