package stub;

// A stand-in for the subscription service's server: a small working replacement that the
// tests (and the start command) run on a free loopback port. It answers every method of the
// app's native library, GET /<method>?code=&mac=&sn=&model=&hash=[&arg=], from the catalogue
// data file stubs/catalogue.json, by looking up and filtering on arg. Login and code restore
// (getLogin, getRestore) always refuse: no valid code exists. Links point to /media/... of the
// stub itself, which serves the app's small splash clip. Images are not served (404).

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {
    static final Path CATALOGUE = Paths.get("stubs", "catalogue.json");
    static final Path MEDIA = Paths.get("src", "main", "res", "raw", "splash.mp4");
    static final long DAY = 86400;

    /** The catalogue every answer is read from; a test may change it while the stub runs. */
    public volatile JSONObject catalogue;
    /** Every method call received: "method" plus the decoded query parameters. */
    public final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<>());

    private final HttpServer server;
    private final ExecutorService executor;

    private StubServer(JSONObject catalogue) throws IOException {
        this.catalogue = catalogue;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        executor = Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "stub-server");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Loads stubs/catalogue.json (relative to the working directory) and starts serving. */
    public static StubServer start() {
        try {
            String text = new String(Files.readAllBytes(CATALOGUE), StandardCharsets.UTF_8);
            return new StubServer(new JSONObject(text));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (Exception e) {
            throw new IllegalStateException("bad catalogue " + CATALOGUE, e);
        }
    }

    /** The base address, e.g. http://127.0.0.1:PORT (no trailing slash). */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        StubServer stub = start();
        System.out.println(stub.url());
        Thread.currentThread().join();
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/media/")) {
                byte[] clip = Files.isRegularFile(MEDIA) ? Files.readAllBytes(MEDIA) : null;
                send(exchange, clip == null ? 404 : 200, "video/mp4", clip);
                return;
            }
            String method = path.substring(1);
            if (method.isEmpty() || method.contains("/")) {
                send(exchange, 404, null, null);
                return;
            }
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            Map<String, String> record = new LinkedHashMap<>(query);
            record.put("method", method);
            requests.add(record);

            Object answer = answer(method, query.get("arg"));
            if (answer == null) {
                send(exchange, 404, null, null);
            } else if (answer instanceof String) {
                send(exchange, 200, "text/plain; charset=utf-8", ((String) answer).getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        if (type != null) {
            exchange.getResponseHeaders().set("Content-Type", type);
        }
        boolean empty = body == null || body.length == 0 || "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(status, empty ? -1 : body.length);
        if (!empty) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static Map<String, String> parseQuery(String raw) throws IOException {
        Map<String, String> query = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return query;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return query;
    }

    // ---- Methods: a JSONObject/JSONArray answer, a String (plain-text link), or null for 404 ----

    private Object answer(String method, String arg) throws Exception {
        JSONObject data = catalogue;
        int id = number(arg);
        switch (method) {
            case "getLogin":
            case "getRestore":
                // The subscription check: always a refusal, whatever is sent.
                return new JSONObject().put("status", 0).put("msg", data.getString("refusal"));
            case "getUpdate": {
                JSONObject update = data.getJSONObject("update");
                String file = update.getString("file");
                return new JSONObject().put("version", update.getInt("version"))
                        .put("url", url() + "/files/" + file).put("file", file);
            }
            case "getLiveCategories":
                return categories(data, "live");
            case "getMovieCategories":
                return categories(data, "movie");
            case "getSerieCategories":
                return categories(data, "serie");
            case "getBqtCategories":
                return bouquet(data, arg);
            case "getLiveStreams":
                return group(data, "live", id, "channels");
            case "getMovieStreams":
                return group(data, "movie", id, "movies");
            case "getMovieDetails": {
                JSONObject movie = find(data.getJSONArray("movies"), id);
                return movie == null ? new JSONArray() : new JSONArray().put(movieDetails(movie));
            }
            case "getSeries":
                return series(data, id);
            case "getSerieDetails": {
                JSONObject serie = find(data.getJSONArray("series"), id);
                return serie == null ? null : serieDetails(serie);
            }
            case "getSerieEpisodes": {
                JSONObject serie = find(data.getJSONArray("series"), id);
                return serie == null ? new JSONArray() : new JSONArray().put(new JSONObject().put("list", episodes(serie)));
            }
            case "getLiveLink":
                return find(data.getJSONArray("channels"), id) == null ? null : link("live", id);
            case "getMovieLink":
                return find(data.getJSONArray("movies"), id) == null ? null : link("movie", id);
            case "getEpisodeLink":
                return findEpisode(data, id) == null ? null : link("episode", id);
            case "getLiveCatEpg":
                return epg(data, id, true);
            case "getLiveStreamEpg":
                return epg(data, id, false);
            default:
                return null;
        }
    }

    /** getLive/Movie/SerieCategories: [{"id","type","name","icon","list":[{"id","name","icon"}]?}]. */
    private JSONArray categories(JSONObject data, String type) throws Exception {
        JSONArray list = data.getJSONObject("categories").getJSONArray(type);
        JSONArray out = new JSONArray();
        for (int i = 0; i < list.length(); i++) {
            out.put(category(type, list.getJSONObject(i)));
        }
        return out;
    }

    /** getBqtCategories: the bouquet's categories (mixed types), [] for an unknown key. */
    private JSONArray bouquet(JSONObject data, String key) throws Exception {
        JSONArray out = new JSONArray();
        JSONObject bouquets = data.getJSONObject("bouquets");
        if (key == null || !bouquets.has(key)) {
            return out;
        }
        JSONArray refs = bouquets.getJSONArray(key);
        for (int i = 0; i < refs.length(); i++) {
            JSONObject ref = refs.getJSONObject(i);
            String type = ref.getString("type");
            JSONObject found = findCategory(data, type, ref.getInt("id"));
            if (found != null) {
                out.put(category(type, found));
            }
        }
        return out;
    }

    private JSONObject category(String type, JSONObject c) throws Exception {
        JSONObject out = new JSONObject().put("id", c.getInt("id")).put("type", type)
                .put("name", c.getString("name")).put("icon", absolute(c.getString("icon")));
        if (c.has("list")) {
            JSONArray children = c.getJSONArray("list");
            JSONArray list = new JSONArray();
            for (int i = 0; i < children.length(); i++) {
                JSONObject child = children.getJSONObject(i);
                list.put(new JSONObject().put("id", child.getInt("id")).put("name", child.getString("name"))
                        .put("icon", absolute(child.getString("icon"))));
            }
            out.put("list", list);
        }
        return out;
    }

    /** A category of the given type by id, top level or child; null if none. */
    private static JSONObject findCategory(JSONObject data, String type, int id) throws Exception {
        JSONObject all = data.getJSONObject("categories");
        if (!all.has(type)) {
            return null;
        }
        JSONArray list = all.getJSONArray(type);
        for (int i = 0; i < list.length(); i++) {
            JSONObject c = list.getJSONObject(i);
            if (c.getInt("id") == id) {
                return c;
            }
            if (c.has("list")) {
                JSONObject child = find(c.getJSONArray("list"), id);
                if (child != null) {
                    return child;
                }
            }
        }
        return null;
    }

    /**
     * getLiveStreams / getMovieStreams: [{"id":cat,"list":[...]}] with the category's items,
     * [] for an unknown category.
     */
    private JSONArray group(JSONObject data, String type, int cat, String items) throws Exception {
        JSONArray out = new JSONArray();
        if (findCategory(data, type, cat) == null) {
            return out;
        }
        JSONArray all = data.getJSONArray(items);
        JSONArray list = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject item = all.getJSONObject(i);
            if (item.getInt("cat") != cat) {
                continue;
            }
            JSONObject entry = new JSONObject().put("id", item.getInt("id"));
            if (item.has("date")) { // movies also carry year and rating
                entry.put("year", year(item)).put("rating", item.getDouble("rating"));
            }
            list.put(entry.put("name", item.getString("name")).put("icon", absolute(item.getString("icon"))));
        }
        return out.put(new JSONObject().put("id", cat).put("list", list));
    }

    /** getMovieDetails' one element. */
    private JSONObject movieDetails(JSONObject m) throws Exception {
        int id = m.getInt("id");
        return new JSONObject().put("id", id).put("date", m.getString("date")).put("genre", m.getString("genre"))
                .put("cast", m.getString("cast")).put("director", m.getString("director"))
                .put("plot", m.getString("plot")).put("age", m.getInt("age"))
                .put("rating", m.getDouble("rating")).put("back", absolute(m.getString("back")))
                .put("url", link("movie", id));
    }

    /** getSeries: a flat array of the category's series. */
    private JSONArray series(JSONObject data, int cat) throws Exception {
        JSONArray all = data.getJSONArray("series");
        JSONArray out = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject s = all.getJSONObject(i);
            if (s.getInt("cat") == cat) {
                out.put(new JSONObject().put("id", s.getInt("id")).put("name", s.getString("name"))
                        .put("year", year(s)).put("icon", absolute(s.getString("icon")))
                        .put("rating", s.getDouble("rating")));
            }
        }
        return out;
    }

    /** getSerieDetails: a single object. */
    private JSONObject serieDetails(JSONObject s) throws Exception {
        return new JSONObject().put("id", s.getInt("id")).put("date", s.getString("date"))
                .put("genre", s.getString("genre")).put("cast", s.getString("cast"))
                .put("director", s.getString("director")).put("plot", s.getString("plot"))
                .put("tmdb_id", s.getString("tmdb_id")).put("rating", s.getDouble("rating"))
                .put("back", absolute(s.getString("back")));
    }

    /** getSerieEpisodes' list, sorted by season then episode. */
    private static JSONArray episodes(JSONObject serie) throws Exception {
        List<JSONObject> sorted = new ArrayList<>();
        JSONArray all = serie.getJSONArray("episodes");
        for (int i = 0; i < all.length(); i++) {
            sorted.add(all.getJSONObject(i));
        }
        sorted.sort(Comparator.<JSONObject>comparingInt(e -> e.optInt("season"))
                .thenComparingInt(e -> e.optInt("episode")));
        JSONArray out = new JSONArray();
        for (JSONObject e : sorted) {
            out.put(new JSONObject().put("id", e.getInt("id")).put("name", e.getString("name"))
                    .put("oname", e.getString("oname")).put("episode", e.getInt("episode"))
                    .put("season", e.getInt("season")));
        }
        return out;
    }

    private static JSONObject findEpisode(JSONObject data, int id) throws Exception {
        JSONArray all = data.getJSONArray("series");
        for (int i = 0; i < all.length(); i++) {
            JSONObject episode = find(all.getJSONObject(i).getJSONArray("episodes"), id);
            if (episode != null) {
                return episode;
            }
        }
        return null;
    }

    /**
     * getLiveCatEpg (a category's channels) / getLiveStreamEpg (one channel):
     * [{"id":channel,"epg":[now, next]}], each programme {"title","start","end"} in epoch
     * seconds. A channel without schedule gets no entry.
     */
    private static JSONArray epg(JSONObject data, int id, boolean byCategory) throws Exception {
        long now = System.currentTimeMillis() / 1000;
        JSONArray all = data.getJSONArray("channels");
        JSONArray out = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject channel = all.getJSONObject(i);
            if ((byCategory ? channel.getInt("cat") : channel.getInt("id")) != id) {
                continue;
            }
            JSONArray schedule = channel.has("schedule") ? channel.getJSONArray("schedule") : null;
            if (schedule == null || schedule.length() == 0) {
                continue;
            }
            out.put(new JSONObject().put("id", channel.getInt("id")).put("epg", nowAndNext(schedule, now)));
        }
        return out;
    }

    /**
     * The schedule is a list of [title, minutes], cycling from 00:00 UTC each day (the programme
     * running at midnight is cut there and the cycle restarts). Returns the programme on at `now`
     * and the one after it.
     */
    static JSONArray nowAndNext(JSONArray schedule, long now) throws Exception {
        long day = now - Math.floorMod(now, DAY);
        long start = day;
        int index = 0;
        long end = slotEnd(schedule, index, start, day);
        while (end <= now) {
            start = end;
            index = (index + 1) % schedule.length();
            end = slotEnd(schedule, index, start, day);
        }
        JSONArray out = new JSONArray().put(programme(schedule, index, start, end));
        long nextDay = end >= day + DAY ? day + DAY : day;
        int next = end >= day + DAY ? 0 : (index + 1) % schedule.length();
        return out.put(programme(schedule, next, end, slotEnd(schedule, next, end, nextDay)));
    }

    private static long slotEnd(JSONArray schedule, int index, long start, long day) throws Exception {
        long minutes = Math.max(1, schedule.getJSONArray(index).getInt(1));
        return Math.min(start + minutes * 60, day + DAY);
    }

    private static JSONObject programme(JSONArray schedule, int index, long start, long end) throws Exception {
        return new JSONObject().put("title", schedule.getJSONArray(index).getString(0))
                .put("start", start).put("end", end);
    }

    // ---- Helpers ----

    private String link(String kind, int id) {
        return url() + "/media/" + kind + "/" + id + ".mp4";
    }

    /** Catalogue paths starting with "/" are addresses of the stub itself. */
    private String absolute(String value) {
        return value.startsWith("/") ? url() + value : value;
    }

    private static String year(JSONObject item) throws Exception {
        String date = item.getString("date");
        int dash = date.indexOf('-');
        return dash > 0 ? date.substring(0, dash) : date;
    }

    private static JSONObject find(JSONArray list, int id) throws Exception {
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.getJSONObject(i);
            if (item.getInt("id") == id) {
                return item;
            }
        }
        return null;
    }

    private static int number(String arg) {
        try {
            return arg == null ? Integer.MIN_VALUE : Integer.parseInt(arg.trim());
        } catch (NumberFormatException e) {
            return Integer.MIN_VALUE;
        }
    }
}
