// Stand-in for the app's servers (the apy, swap and defiinfo hosts and the update host): a small HTTP server on 127.0.0.1 that computes each answer from the files under stubs/data.
package stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.MathContext;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves every path at the root: the Retrofit endpoints answer the BaseResult wrapper, apy.json is unwrapped, static/...
 * serves files, and GET|HEAD / answers 200. Files are read on each request.
 */
public final class StubServer {

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final Pattern ANDROID = Pattern.compile("android/([a-z0-9_]+)");
    private static final Pattern CONFIG = Pattern.compile("([A-Za-z0-9_]+)/config");
    private static final Pattern NAME = Pattern.compile("[a-z0-9_]+");
    private static final Pattern KEYS = Pattern.compile("keys(?:\\[(\\d*)])?");
    private static final Set<String> LINKS = Set.of("url", "cover", "logo");
    private static final DateTimeFormatter SECONDS = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

    private final HttpServer server;
    private final ExecutorService executor;
    private final Path data;

    private StubServer(HttpServer server, ExecutorService executor, Path data) {
        this.server = server;
        this.executor = executor;
        this.data = data;
    }

    public static StubServer start(Path dataDir) throws IOException {
        return start(dataDir, 0);
    }

    public static StubServer start(Path dataDir, int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        ExecutorService executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        StubServer stub = new StubServer(http, executor, dataDir.toAbsolutePath().normalize());
        http.createContext("/", stub::handle);
        http.setExecutor(executor);
        http.start();
        return stub;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Args: [dataDir, default stubs/data] [port, default 0 = any]. Prints the base URL and runs until killed. */
    public static void main(String[] args) throws Exception {
        StubServer stub = start(Path.of(args.length > 0 ? args[0] : "stubs/data"), args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println(stub.baseUrl());
        Thread.currentThread().join();
    }

    /** An HTTP error answer. */
    private static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            Map<String, List<String>> query = query(ex.getRequestURI().getRawQuery());
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "127.0.0.1:" + server.getAddress().getPort()) + "/";
            if (path.startsWith("static/")) {
                sendFile(ex, path.substring("static/".length()));
                return;
            }
            String p = path.replaceFirst("/+$", "");
            if (p.isEmpty()) {
                send(ex, 200, "application/json", "{\"status\":\"ok\"}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (p.equals("apy.json")) {
                send(ex, 200, "application/json", GSON.toJson(absolutize(json("update/apy.json"), base)).getBytes(StandardCharsets.UTF_8));
                return;
            }
            sendJson(ex, 200, true, "success", absolutize(answer(p, query), base));
        } catch (Fail e) {
            sendJson(ex, e.code, false, e.getMessage(), JsonNull.INSTANCE);
        } catch (RuntimeException e) {
            sendJson(ex, 500, false, String.valueOf(e), JsonNull.INSTANCE);
        } finally {
            ex.close();
        }
    }

    private JsonElement answer(String p, Map<String, List<String>> q) {
        Matcher m = ANDROID.matcher(p);
        if (m.matches()) return json("android/" + m.group(1) + ".json");
        m = CONFIG.matcher(p);
        if (m.matches()) {
            String chain = knownChain(m.group(1)), lang = first(q, "language");
            lang = lang == null || lang.isEmpty() ? "en" : name(lang);
            return json("config/" + chain + "/" + (Files.isRegularFile(data.resolve("config/" + chain + "/" + lang + ".json")) ? lang : "en") + ".json");
        }
        return switch (p) {
            case "record/platforms" -> json("record/" + name(required(q, "chain")) + ".json");
            case "record/platform" -> {
                JsonElement record = json("record/" + name(required(q, "chain")) + ".json").getAsJsonObject().get(required(q, "key"));
                if (record == null) throw new Fail(404, "no record " + first(q, "key"));
                yield record;
            }
            case "record/cointop" -> coinTop(name(required(q, "chain")));
            case "record/list" -> kLines(required(q, "platform"), required(q, "symbol"), number(q, "size"), number(q, "limit"));
            case "record/currentprice" -> currentPrices(required(q, "platform"));
            case "record/keyprices" -> keyPrices(q);
            case "list/old", "list/new" -> news(p.equals("list/old"), first(q, "position"));
            case "remote/news" -> remoteNews(q);
            default -> throw new Fail(404, "no endpoint " + p);
        };
    }

    // ---- data files ----

    private JsonElement json(String rel) {
        Path file = data.resolve(rel).normalize();
        if (!file.startsWith(data) || !Files.isRegularFile(file)) throw new Fail(404, "not found: " + rel);
        try {
            return JsonParser.parseString(Files.readString(file));
        } catch (IOException e) {
            throw new Fail(500, e.toString());
        }
    }

    /** Makes each relative url, cover or logo absolute from the request's host. */
    private static JsonElement absolutize(JsonElement e, String base) {
        if (e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) absolutize(item, base);
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                JsonElement v = entry.getValue();
                if (LINKS.contains(entry.getKey()) && v.isJsonPrimitive() && !v.getAsString().contains("://")) {
                    entry.setValue(new JsonPrimitive(base + v.getAsString().replaceFirst("^/+", "")));
                } else {
                    absolutize(v, base);
                }
            }
        }
        return e;
    }

    private String knownChain(String chain) {
        String c = name(chain);
        if (!Files.isDirectory(data.resolve("config/" + c))) throw new Fail(404, "unknown chain " + chain);
        return c;
    }

    // ---- record/cointop ----

    /** Per coin, the pool with the highest depositApy and the one with the lowest loanApy; "a:b" LP entries are left out. */
    private JsonObject coinTop(String chain) {
        knownChain(chain);
        JsonObject deposit = new JsonObject(), loan = new JsonObject();
        for (Map.Entry<String, JsonElement> pool : json("record/" + chain + ".json").getAsJsonObject().entrySet()) {
            JsonElement results = pool.getValue().isJsonObject() ? pool.getValue().getAsJsonObject().get("results") : null;
            if (results == null || !results.isJsonObject()) continue;
            for (Map.Entry<String, JsonElement> entry : results.getAsJsonObject().entrySet()) {
                if (entry.getKey().contains(":") || !entry.getValue().isJsonObject()) continue;
                JsonObject r = entry.getValue().getAsJsonObject();
                String coin = (r.has("coin") ? r.get("coin").getAsString() : entry.getKey().replaceFirst("^\\(.*?\\)", "")).toLowerCase();
                best(deposit, coin, r, "depositApy", pool.getKey(), 1);
                best(loan, coin, r, "loanApy", pool.getKey(), -1);
            }
        }
        JsonObject top = new JsonObject();
        top.add("depositApy", deposit);
        top.add("loanApy", loan);
        return top;
    }

    private static void best(JsonObject top, String coin, JsonObject r, String field, String pool, int sign) {
        Double v = r.has(field) ? toDouble(r.get(field).getAsString()) : null;
        if (v == null) return;
        JsonObject old = top.getAsJsonObject(coin);
        if (old != null && sign * (v - toDouble(old.get(field).getAsString())) <= 0) return;
        JsonObject o = new JsonObject();
        o.addProperty(field, r.get(field).getAsString());
        o.addProperty("pool", pool);
        top.add(coin, o);
    }

    // ---- prices: a seeded random path per symbol around the base price in market/prices.json ----

    /** market/prices.json: platform -> symbol -> [base price, volatility %], in display order. */
    private JsonObject markets() {
        return json("market/prices.json").getAsJsonObject();
    }

    private static String find(JsonObject o, String name, String what) {
        for (String key : o.keySet()) if (key.equalsIgnoreCase(name)) return key;
        throw new Fail(404, "unknown " + what + " " + name);
    }

    /** Price at an epoch minute: smooth seeded noise at 3 days, 4 hours and 15 minutes plus a small jitter, scaled by the volatility. */
    private static double price(JsonArray spec, String symbol, long minute) {
        long seed = symbol.toUpperCase().hashCode();
        double x = noise(seed, minute / 4320.0) + 0.4 * noise(seed + 1, minute / 240.0)
                + 0.1 * noise(seed + 2, minute / 15.0) + 0.02 * lattice(seed + 3, minute);
        return spec.get(0).getAsDouble() * Math.exp(spec.get(1).getAsDouble() / 100 * x);
    }

    private static double noise(long seed, double t) {
        long i = (long) Math.floor(t);
        double s = (1 - Math.cos((t - i) * Math.PI)) / 2;
        return lattice(seed, i) * (1 - s) + lattice(seed, i + 1) * s;
    }

    /** A value in [-1, 1) hashed from seed and i (splitmix64). */
    private static double lattice(long seed, long i) {
        long z = seed * 0x632BE59BD9B4E019L + i * 0x9E3779B97F4A7C15L;
        z = (z ^ (z >>> 30)) * 0xBF58476D1CE4E5B9L;
        z = (z ^ (z >>> 27)) * 0x94D049BB133111EBL;
        z ^= z >>> 31;
        return (z >>> 11) * 0x1.0p-52 - 1;
    }

    /** Newest first: [onlykey, price] per minute, hour or day bucket (by size in seconds); a bucket's price is its last minute's, the current one's is now's. */
    private static List<String[]> series(JsonArray spec, String symbol, int size, int limit) {
        ChronoUnit unit = size < 3600 ? ChronoUnit.MINUTES : size < 86400 ? ChronoUnit.HOURS : ChronoUnit.DAYS;
        DateTimeFormatter fmt = DateTimeFormatter.ofPattern(unit == ChronoUnit.MINUTES ? "yyyyMMddHHmm" : unit == ChronoUnit.HOURS ? "yyyyMMddHH" : "yyyyMMdd");
        ZonedDateTime now = ZonedDateTime.now().truncatedTo(ChronoUnit.MINUTES), start = now.truncatedTo(unit);
        List<String[]> out = new ArrayList<>();
        for (int k = 0; k < Math.min(limit, 2000); k++) {
            ZonedDateTime bucket = start.minus(k, unit);
            ZonedDateTime close = k == 0 ? now : bucket.plus(1, unit).minusMinutes(1);
            String p = new BigDecimal(price(spec, symbol, close.toEpochSecond() / 60)).round(new MathContext(6)).stripTrailingZeros().toPlainString();
            out.add(new String[]{fmt.format(bucket), p});
        }
        return out;
    }

    private JsonObject kLines(String platform, String symbol, int size, int limit) {
        JsonObject markets = markets();
        JsonObject pm = markets.getAsJsonObject(find(markets, platform, "platform"));
        String sym = find(pm, symbol, "symbol");
        JsonArray results = new JsonArray();
        for (String[] row : series(pm.getAsJsonArray(sym), sym, size, limit)) {
            JsonObject o = new JsonObject();
            o.addProperty("onlykey", row[0]);
            o.addProperty("price", row[1]);
            results.add(o);
        }
        JsonObject parent = new JsonObject();
        parent.add("results", results);
        return parent;
    }

    /** CoinPriceInfo from the same minute series as record/list: the newest minute against the oldest of the last 1440. */
    private static JsonObject priceRecord(String platform, String symbol, JsonArray spec, String k) {
        List<String[]> day = series(spec, symbol, 1, 1440);
        String[] now = day.get(0), before = day.get(day.size() - 1);
        double p = Double.parseDouble(now[1]), p24 = Double.parseDouble(before[1]);
        JsonObject b = new JsonObject();
        b.addProperty("id", platform + ":" + symbol + ":" + before[0]);
        b.addProperty("k", k);
        b.addProperty("onlykey", before[0]);
        b.addProperty("price", before[1]);
        JsonObject o = new JsonObject();
        o.add("before24HourInfo", b);
        o.addProperty("before24HourRatio", Math.round((p - p24) / p24 * 100 * 10000) / 10000.0);
        o.addProperty("id", platform + ":" + symbol + ":" + now[0]);
        o.addProperty("k", k);
        o.addProperty("onlykey", now[0]);
        o.addProperty("platform", platform);
        o.addProperty("price", now[1]);
        o.addProperty("symbol", symbol);
        return o;
    }

    private JsonArray currentPrices(String platform) {
        JsonObject markets = markets();
        String pf = find(markets, platform, "platform");
        JsonArray out = new JsonArray();
        for (Map.Entry<String, JsonElement> s : markets.getAsJsonObject(pf).entrySet()) {
            out.add(priceRecord(pf, s.getKey(), s.getValue().getAsJsonArray(), pf + ":" + s.getKey()));
        }
        return out;
    }

    /** keys[N] ordered by N (also keys[] or keys in sent order); "platform:SYMBOL", or a bare symbol looked up on every platform; unknown keys are left out. */
    private JsonArray keyPrices(Map<String, List<String>> q) {
        List<Map.Entry<Integer, String>> keys = new ArrayList<>();
        q.forEach((n, values) -> {
            Matcher m = KEYS.matcher(n);
            if (!m.matches()) return;
            int index = m.group(1) == null || m.group(1).isEmpty() ? Integer.MAX_VALUE : Integer.parseInt(m.group(1));
            for (String v : values) keys.add(Map.entry(index, v));
        });
        keys.sort(Map.Entry.comparingByKey());
        JsonObject markets = markets();
        JsonArray out = new JsonArray();
        for (Map.Entry<Integer, String> key : keys) {
            String k = key.getValue();
            int colon = k.indexOf(':');
            for (String pf : markets.keySet()) {
                if (colon >= 0 && !pf.equalsIgnoreCase(k.substring(0, colon))) continue;
                JsonObject pm = markets.getAsJsonObject(pf);
                String sym = pm.keySet().stream().filter(s -> s.equalsIgnoreCase(k.substring(colon + 1))).findFirst().orElse(null);
                if (sym == null) continue;
                out.add(priceRecord(pf, sym, pm.getAsJsonArray(sym), k));
                break;
            }
        }
        return out;
    }

    // ---- news ----

    /** Items with an eventtime after the server clock are not published yet. */
    private List<JsonObject> published(String file, String now) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : json(file).getAsJsonArray()) {
            if (e.getAsJsonObject().get("eventtime").getAsString().compareTo(now) <= 0) items.add(e.getAsJsonObject());
        }
        items.sort(Comparator.comparing((JsonObject o) -> o.get("eventtime").getAsString()).reversed());
        return items;
    }

    /** list/old: the 10 newest before position (default now); list/new: up to 50 after position, oldest first. */
    private JsonObject news(boolean old, String position) {
        String now = LocalDateTime.now().format(SECONDS);
        String pos = position == null || position.isEmpty() ? (old ? now : null) : (position + "0".repeat(14)).substring(0, 14);
        List<JsonObject> items = new ArrayList<>();
        if (pos != null) {
            for (JsonObject o : published("defiinfo/news.json", now)) {
                int c = o.get("eventtime").getAsString().compareTo(pos);
                if (old ? c < 0 : c > 0) items.add(o);
            }
        }
        if (!old) items = new ArrayList<>(items.subList(Math.max(0, items.size() - 50), items.size()));
        else if (items.size() > 10) items = items.subList(0, 10);
        JsonArray results = new JsonArray();
        for (int i = 0; i < items.size(); i++) results.add(items.get(old ? i : items.size() - 1 - i));
        JsonObject parent = new JsonObject();
        parent.add("results", results);
        parent.addProperty("symbol", "");
        parent.addProperty("position", position == null ? "" : position);
        parent.addProperty("time", now);
        return parent;
    }

    /** Warnings for a chain ("all", a list or none matches any), a language, newest first, up to limit (default 10, at most 100). */
    private JsonArray remoteNews(Map<String, List<String>> q) {
        String chain = first(q, "chain"), language = first(q, "language");
        if (chain != null && !chain.isEmpty()) knownChain(chain);
        int limit = q.containsKey("limit") ? Math.min(number(q, "limit"), 100) : 10;
        JsonArray out = new JsonArray();
        for (JsonObject o : published("defiinfo/remote_news.json", LocalDateTime.now().format(SECONDS))) {
            if (out.size() >= limit) break;
            JsonElement c = o.remove("chain"), l = o.remove("language");
            List<JsonElement> chains = new ArrayList<>();
            if (c != null && c.isJsonArray()) c.getAsJsonArray().forEach(chains::add);
            else if (c != null) chains.add(c);
            boolean chainOk = chain == null || chain.isEmpty() || chains.isEmpty()
                    || chains.stream().anyMatch(e -> e.getAsString().equalsIgnoreCase(chain) || e.getAsString().equalsIgnoreCase("all") || e.getAsString().isEmpty());
            boolean langOk = language == null || l == null || l.getAsString().equalsIgnoreCase(language);
            if (chainOk && langOk) out.add(o);
        }
        return out;
    }

    // ---- requests and answers ----

    private static Map<String, List<String>> query(String raw) {
        Map<String, List<String>> q = new LinkedHashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String n = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            q.computeIfAbsent(n, x -> new ArrayList<>()).add(v);
        }
        return q;
    }

    private static String first(Map<String, List<String>> q, String n) {
        List<String> v = q.get(n);
        return v == null ? null : v.get(0);
    }

    private static String required(Map<String, List<String>> q, String n) {
        String v = first(q, n);
        if (v == null || v.isEmpty()) throw new Fail(400, "missing parameter " + n);
        return v;
    }

    private static int number(Map<String, List<String>> q, String n) {
        try {
            return Integer.parseInt(required(q, n));
        } catch (NumberFormatException e) {
            throw new Fail(400, "not a number: " + n);
        }
    }

    /** A lower-case file name part; anything else names nothing here. */
    private static String name(String s) {
        String n = s.toLowerCase();
        if (!NAME.matcher(n).matches()) throw new Fail(404, "unknown name " + s);
        return n;
    }

    private static Double toDouble(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private void sendJson(HttpExchange ex, int code, boolean ok, String msg, JsonElement data) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("msg", msg);
        body.addProperty("status", ok);
        body.add("data", data);
        send(ex, code, "application/json", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    /** static/...: exact Content-Length; a missing coin image falls back to its base coin (eth-usdt -> eth), then to _default.png. */
    private void sendFile(HttpExchange ex, String rel) throws IOException {
        Path root = data.resolve("static"), file = root.resolve(rel).normalize();
        if (!file.startsWith(root)) throw new Fail(404, "not found");
        if (!Files.isRegularFile(file) && rel.startsWith("coin/")) {
            Path coin = root.resolve("coin/" + file.getFileName().toString().replaceFirst("-.*(\\.\\w+)$", "$1")).normalize();
            file = Files.isRegularFile(coin) && coin.startsWith(root) ? coin : root.resolve("coin/_default.png");
        }
        if (!Files.isRegularFile(file)) throw new Fail(404, "not found: static/" + rel);
        String n = file.getFileName().toString(), ext = n.substring(n.lastIndexOf('.') + 1).toLowerCase();
        String type = switch (ext) {
            case "png" -> "image/png";
            case "jpg", "jpeg" -> "image/jpeg";
            case "html" -> "text/html";
            case "json" -> "application/json";
            case "apk" -> "application/vnd.android.package-archive";
            default -> "application/octet-stream";
        };
        send(ex, 200, type, Files.readAllBytes(file));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type.startsWith("text/") || type.endsWith("json") ? type + "; charset=utf-8" : type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(code, head || body.length == 0 ? -1 : body.length);
        if (!head) ex.getResponseBody().write(body);
    }
}
