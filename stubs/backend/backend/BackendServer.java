// Stand-in for the app's backend server, which can't be had; written from the app's calls
// (the call names, form fields and reply fields the code in src/main/java sends and reads).
//
// Every call is a POST (multipart/form-data, url-encoded or a query string) to baseUrl + call
// name, answered with HTTP 200 and {"data": {"status": "true"|"false", "msg": ..., fields}}.
// All values are JSON strings; lists are parallel arrays, one entry per item. The catalogue
// comes from catalogue.txt; users, music lists, playlists, likes, plays, ad stats and payments
// live in memory while the server runs. Pictures (PNG) and audio (WAV) it links to are made in
// code and served from /media/... on the same server.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {

    // ---- catalogue (read once, never changed) ----
    static class Item {
        String id, parentId, name, sizeKb, date;
    }

    final Map<String, Item> countries = new LinkedHashMap<>();
    final Map<String, Item> artists = new LinkedHashMap<>();
    final Map<String, Item> albums = new LinkedHashMap<>();
    final Map<String, Item> songs = new LinkedHashMap<>();
    final Map<String, Item> ads = new LinkedHashMap<>();

    // ---- state kept while running ----
    static class User {
        String id, email, type;
        boolean loggedIn;
        String musicPurchased = "0", adsRemoved = "0";
        final Map<String, String> music = new LinkedHashMap<>(); // song id -> "0" unplayed, "1" played
        final Set<String> likes = new HashSet<>();
    }

    static class Playlist {
        String id, userId, name;
        final List<String> songs = new ArrayList<>();
    }

    final Map<String, User> usersByEmail = new HashMap<>();
    final Map<String, User> usersById = new HashMap<>();
    final Map<String, Playlist> playlists = new LinkedHashMap<>();
    final Map<String, Integer> plays = new HashMap<>();
    final Map<String, Integer> adStats = new HashMap<>();
    int nextUserId = 1, nextPlaylistId = 1;

    private HttpServer server;
    private ExecutorService executor;
    private final Map<String, byte[]> mediaCache = new ConcurrentHashMap<>();
    private String linkBase; // base of the links in the reply being built (set under the lock)

    // ---- start / stop ----

    public static BackendServer start(int port) throws IOException {
        BackendServer b = new BackendServer();
        b.loadCatalogue();
        b.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        b.server.createContext("/", b::handle);
        b.executor = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        b.server.setExecutor(b.executor);
        b.server.start();
        return b;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://localhost:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        BackendServer b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in at " + b.baseUrl());
        Thread.currentThread().join();
    }

    // ---- catalogue file ----

    void loadCatalogue() throws IOException {
        InputStream in = BackendServer.class.getResourceAsStream("catalogue.txt");
        if (in == null) in = new FileInputStream("stubs/backend/backend/catalogue.txt");
        try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = r.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                String[] f = line.split("\\|", -1);
                for (int i = 0; i < f.length; i++) f[i] = f[i].trim();
                Item it = new Item();
                it.id = f[1];
                switch (f[0]) {
                    case "country": it.name = f[2]; countries.put(it.id, it); break;
                    case "artist": it.parentId = parent(countries, f[2], line); it.name = f[3]; artists.put(it.id, it); break;
                    case "album": it.parentId = parent(artists, f[2], line); it.name = f[3]; albums.put(it.id, it); break;
                    case "song":
                        it.parentId = parent(albums, f[2], line);
                        it.name = f[3];
                        it.sizeKb = f[4];
                        it.date = f[5];
                        songs.put(it.id, it);
                        break;
                    case "ad": it.name = f[2]; ads.put(it.id, it); break;
                    default: throw new IOException("catalogue.txt: unknown line " + line);
                }
            }
        }
    }

    private static String parent(Map<String, Item> map, String id, String line) throws IOException {
        if (!map.containsKey(id)) throw new IOException("catalogue.txt: unknown parent in " + line);
        return id;
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/media/")) {
                serveMedia(ex, path.substring("/media/".length()));
                return;
            }
            String call = path.substring(path.lastIndexOf('/') + 1);
            Map<String, String> form = readForm(ex);
            String host = ex.getRequestHeaders().getFirst("Host");
            Map<String, Object> reply = call(call, form, host == null ? baseUrl() : "http://" + host + "/");
            int code = 200;
            if (reply == null) {
                code = 404;
                reply = reply(false, "unknown call " + call);
            }
            send(ex, code, "application/json; charset=utf-8", ("{\"data\":" + json(reply) + "}").getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            byte[] body = ("{\"data\":" + json(reply(false, "server error: " + e)) + "}").getBytes(StandardCharsets.UTF_8);
            send(ex, 500, "application/json; charset=utf-8", body);
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Text fields from the query string and from a multipart or url-encoded body. */
    static Map<String, String> readForm(HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<>();
        parseUrlEncoded(ex.getRequestURI().getRawQuery(), form);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || body.length == 0) return form;
        if (type.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
            parseUrlEncoded(new String(body, StandardCharsets.UTF_8), form);
        } else if (type.toLowerCase().startsWith("multipart/form-data")) {
            int b = type.indexOf("boundary=");
            if (b < 0) return form;
            String boundary = type.substring(b + "boundary=".length()).split(";")[0].trim().replace("\"", "");
            parseMultipart(new String(body, StandardCharsets.ISO_8859_1), boundary, form);
        }
        return form;
    }

    static void parseUrlEncoded(String s, Map<String, String> form) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** body is read as ISO-8859-1 so each char is one byte; values are turned back into UTF-8. */
    static void parseMultipart(String body, String boundary, Map<String, String> form) {
        for (String part : body.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int sep = part.indexOf("\r\n\r\n");
            int skip = 4;
            if (sep < 0) {
                sep = part.indexOf("\n\n");
                skip = 2;
            }
            if (sep < 0) continue; // preamble, closing "--" or nothing
            String headers = part.substring(0, sep);
            if (headers.contains("filename=")) continue; // text fields only
            int n = headers.indexOf("name=\"");
            if (n < 0) continue;
            String name = headers.substring(n + 6, headers.indexOf('"', n + 6));
            String value = part.substring(sep + skip);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            else if (value.endsWith("\n")) value = value.substring(0, value.length() - 1);
            form.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }

    // ---- JSON (every leaf is a string) ----

    static String json(Object o) {
        StringBuilder sb = new StringBuilder();
        writeJson(sb, o);
        return sb.toString();
    }

    private static void writeJson(StringBuilder sb, Object o) {
        if (o instanceof Map) {
            sb.append('{');
            String comma = "";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                sb.append(comma);
                writeJson(sb, String.valueOf(e.getKey()));
                sb.append(':');
                writeJson(sb, e.getValue());
                comma = ",";
            }
            sb.append('}');
        } else if (o instanceof Collection) {
            sb.append('[');
            String comma = "";
            for (Object x : (Collection<?>) o) {
                sb.append(comma);
                writeJson(sb, x);
                comma = ",";
            }
            sb.append(']');
        } else {
            String s = String.valueOf(o);
            sb.append('"');
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                if (c == '"' || c == '\\') sb.append('\\').append(c);
                else if (c == '\n') sb.append("\\n");
                else if (c == '\r') sb.append("\\r");
                else if (c == '\t') sb.append("\\t");
                else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                else sb.append(c);
            }
            sb.append('"');
        }
    }

    static Map<String, Object> reply(boolean ok, String msg) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("status", ok ? "true" : "false");
        r.put("msg", msg);
        return r;
    }

    /** Puts an empty array under key and returns it. */
    static List<Object> array(Map<String, Object> r, String key) {
        List<Object> l = new ArrayList<>();
        r.put(key, l);
        return l;
    }

    // ---- song fields ----
    // The calls name the same song fields differently; each list below gives, in this order:
    // id, name, image, size, link, likes, plays, artist name.
    static final String[] ALL_SONGS = {"song_id", "song_name", "song_image", "song_size", "song_links", "likes", "song_play", "artist_name"};
    static final String[] ALBUM_SONGS = {"song_id", "song_name", "song_image", "song_size", "song_link", "song_like", "song_play", "artist_name"};
    static final String[] PLAYLIST_SONGS = {"song_id", "song_name", "Song_Image", "Song_Size", "Song_Link", "Song_Likes", "song_play", "artist_name"};
    static final String[] TOP_SONGS = {"song_id", "song_name", "song_image", "song_size", "upload_song", "song_like", "song_play", "artist_name"};

    String[] songValues(Item s) {
        Item album = albums.get(s.parentId);
        return new String[]{s.id, s.name, linkBase + "media/img/song/" + s.id + ".png", s.sizeKb,
                linkBase + "media/audio/song/" + s.id + ".wav", String.valueOf(likeCount(s.id)),
                String.valueOf(plays.getOrDefault(s.id, 0)), artists.get(album.parentId).name};
    }

    void songArrays(Map<String, Object> r, Collection<String> songIds, String[] keys) {
        List<List<Object>> cols = new ArrayList<>();
        for (String k : keys) cols.add(array(r, k));
        for (String id : songIds) {
            String[] v = songValues(songs.get(id));
            for (int i = 0; i < keys.length; i++) cols.get(i).add(v[i]);
        }
    }

    int likeCount(String songId) {
        int n = 0;
        for (User u : usersById.values()) if (u.likes.contains(songId)) n++;
        return n;
    }

    List<String> songsByPlays(int max) {
        List<String> ids = new ArrayList<>(songs.keySet());
        ids.sort(Comparator.comparing((String id) -> -plays.getOrDefault(id, 0)));  // stable: ties keep catalogue order
        return ids.subList(0, Math.min(max, ids.size()));
    }

    /** The ids in a comma list such as "4,9,12"; blanks are skipped. */
    static List<String> idList(String s) {
        List<String> ids = new ArrayList<>();
        if (s != null) for (String x : s.split(",")) if (!x.trim().isEmpty()) ids.add(x.trim());
        return ids;
    }

    // ---- the calls ----

    /** Answers one call, or null when the call name is unknown. */
    synchronized Map<String, Object> call(String name, Map<String, String> f, String base) {
        linkBase = base;
        String userId = f.getOrDefault("user_id", "").trim();
        String songId = f.getOrDefault("song_id", "").trim();
        String playlistId = f.getOrDefault("playlist_id", "").trim();
        User user = usersById.get(userId);
        Item song = songs.get(songId);
        Playlist playlist = playlists.get(playlistId);
        Map<String, Object> r;

        switch (name) {
            case "login": {
                String email = f.getOrDefault("email", "").trim().toLowerCase();
                if (email.isEmpty()) return reply(false, "email required");
                User u = usersByEmail.get(email);
                if (u == null) {
                    u = new User();
                    u.id = String.valueOf(nextUserId++);
                    u.email = email;
                    usersByEmail.put(email, u);
                    usersById.put(u.id, u);
                }
                u.type = f.getOrDefault("type", "");
                u.loggedIn = true;
                r = reply(true, "Login successful");
                r.put("user_id", u.id);
                r.put("email", u.email);
                r.put("type", u.type);
                return r;
            }
            case "logout":
                if (user == null) return reply(false, "unknown user");
                user.loggedIn = false;
                return reply(true, "Logout successful");

            case "get_country_list": {
                r = reply(true, "Country list");
                List<Object> ids = array(r, "country_id"), names = array(r, "country_name");
                for (Item c : countries.values()) {
                    ids.add(c.id);
                    names.add(c.name);
                }
                return r;
            }
            case "get_all_artist": {
                String country = f.getOrDefault("country_id", "").trim();
                if (!country.isEmpty() && !countries.containsKey(country)) return reply(false, "unknown country");
                r = reply(true, "Artist list");
                List<Object> ids = array(r, "Artist_Id"), names = array(r, "Artist_Name"), images = array(r, "Artist_Image");
                for (Item a : artists.values()) {
                    if (!country.isEmpty() && !country.equals(a.parentId)) continue;
                    ids.add(a.id);
                    names.add(a.name);
                    images.add(linkBase + "media/img/artist/" + a.id + ".png");
                }
                if (ids.isEmpty()) r.putAll(reply(false, "No artist found"));
                return r;
            }
            case "get_all_albums": {
                String artist = f.getOrDefault("artist_id", "").trim();
                if (!artist.isEmpty() && !artists.containsKey(artist)) return reply(false, "unknown artist");
                r = reply(true, "Album list");
                List<Object> ids = array(r, "Album_Id"), names = array(r, "Album_Name");
                List<Object> counts = array(r, "song count"), images = array(r, "Album_Image");
                for (Item a : albums.values()) {
                    if (!artist.isEmpty() && !artist.equals(a.parentId)) continue;
                    int n = 0;
                    for (Item s : songs.values()) if (s.parentId.equals(a.id)) n++;
                    ids.add(a.id);
                    names.add(a.name);
                    counts.add(String.valueOf(n));
                    images.add(linkBase + "media/img/album/" + a.id + ".png");
                }
                if (ids.isEmpty()) r.putAll(reply(false, "No album found"));
                return r;
            }
            case "get_all_songs":
                r = reply(true, "Song list");
                songArrays(r, songs.keySet(), ALL_SONGS);
                return r;

            case "get_songs_list": {
                String album = f.getOrDefault("album_id", "").trim();
                if (!albums.containsKey(album)) return reply(false, "unknown album");
                List<String> ids = new ArrayList<>();
                for (Item s : songs.values()) if (s.parentId.equals(album)) ids.add(s.id);
                r = reply(!ids.isEmpty(), ids.isEmpty() ? "No song found" : "Song list");
                songArrays(r, ids, ALBUM_SONGS);
                return r;
            }
            case "get_trending_song_list": {
                r = reply(true, "Trending songs");
                List<Object> ids = array(r, "song_id"), names = array(r, "song_name");
                for (String id : songsByPlays(10)) {
                    ids.add(id);
                    names.add(songs.get(id).name);
                }
                return r;
            }
            case "top_hundred_played_songs": {
                r = reply(true, "Top 100 songs");
                List<Object> result = array(r, "result");
                for (String id : songsByPlays(100)) {
                    String[] v = songValues(songs.get(id));
                    Map<String, Object> o = new LinkedHashMap<>();
                    for (int i = 0; i < TOP_SONGS.length; i++) o.put(TOP_SONGS[i], v[i]);
                    result.add(o);
                }
                return r;
            }
            case "number_of_play": {
                if (song == null) return reply(false, "unknown song");
                int total;
                try {
                    total = Integer.parseInt(f.getOrDefault("song_play", "").trim());
                } catch (NumberFormatException e) {
                    return reply(false, "song_play must be a whole number");
                }
                if (total < 0) return reply(false, "song_play must not be negative");
                plays.put(song.id, total);
                r = reply(true, "Play count updated");
                r.put("song_plays", String.valueOf(total));
                return r;
            }
            case "get_all_advertisement": {
                r = reply(true, "Advertisement list");
                List<Object> ids = array(r, "audio_link_id"), links = array(r, "audio_link");
                for (Item a : ads.values()) {
                    ids.add(a.id);
                    links.add(linkBase + "media/audio/ad/" + a.id + ".wav");
                }
                return r;
            }
            case "increase_stat_of_audio_Ad": {
                Item ad = ads.get(f.getOrDefault("audio_link_id", "").trim());
                if (ad == null) return reply(false, "unknown advertisement");
                adStats.merge(ad.id, 1, Integer::sum);
                r = reply(true, "Advertisement stat updated");
                r.put("stat", String.valueOf(adStats.get(ad.id)));
                return r;
            }
        }

        // every call below belongs to a user or one of the user's playlists
        if (name.equals("delete_playlist") || name.equals("get_playlist_song") || name.equals("add_song_playlist")
                || name.equals("delete_playlist_song") || name.equals("clear_selected_songs_playlist")
                || name.equals("clear_playlist")) {
            if (playlist == null) return reply(false, "unknown playlist");
            switch (name) {
                case "delete_playlist":
                    playlists.remove(playlist.id);
                    return reply(true, "Playlist deleted");
                case "get_playlist_song":
                    r = reply(!playlist.songs.isEmpty(), playlist.songs.isEmpty() ? "No song exist" : "Playlist songs");
                    r.put("playlist_name", playlist.name);
                    songArrays(r, playlist.songs, PLAYLIST_SONGS);
                    return r;
                case "add_song_playlist":
                    if (song == null) return reply(false, "unknown song");
                    if (playlist.songs.contains(song.id)) return reply(false, "Song already in playlist");
                    playlist.songs.add(song.id);
                    return reply(true, "Song added to playlist " + playlist.name);
                case "delete_playlist_song":
                    if (!playlist.songs.remove(songId)) return reply(false, "Song not in playlist");
                    return reply(true, "Song removed from playlist");
                case "clear_selected_songs_playlist":
                    if (!playlist.songs.removeAll(idList(songId))) return reply(false, "input error");
                    return reply(true, "Songs removed from playlist");
                default: // clear_playlist
                    playlist.songs.clear();
                    return reply(true, "Playlist cleared");
            }
        }

        switch (name) {
            case "get_payment_status": case "get_music_list": case "add_song_to_music": case "delete_song_from_music":
            case "clear_selected_songs_music": case "update_music_status": case "get_all_playlists":
            case "create_playlist": case "songs_like": case "get_song_like_or_not": case "update_payment_status":
                if (user == null) return reply(false, "unknown user");
                break;
            default:
                return null;
        }
        switch (name) {
            case "get_payment_status":
                r = reply(true, "Payment status");
                r.put("music_purchased_status", user.musicPurchased);
                r.put("remove_ad_status", user.adsRemoved);
                return r;
            case "update_payment_status": {
                String type = f.getOrDefault("type", "").trim();
                if (type.equals("music")) user.musicPurchased = "1";
                else if (type.equals("ad")) user.adsRemoved = "1";
                else return reply(false, "type must be music or ad");
                r = reply(true, "Payment saved");
                r.put("music_purchased_status", user.musicPurchased);
                r.put("remove_ad_status", user.adsRemoved);
                return r;
            }
            case "get_music_list": {
                boolean any = !user.music.isEmpty();
                r = reply(any, any ? "Music list" : "No song in your music");
                songArrays(r, user.music.keySet(), ALBUM_SONGS);
                List<Object> dates = array(r, "song_added_date"), status = array(r, "song_status");
                for (Map.Entry<String, String> e : user.music.entrySet()) {
                    dates.add(songs.get(e.getKey()).date);
                    status.add(e.getValue());
                }
                return r;
            }
            case "add_song_to_music":
                if (song == null) return reply(false, "unknown song");
                if (user.music.containsKey(song.id)) return reply(false, "Song already in your music");
                user.music.put(song.id, "0");
                return reply(true, "Song added to your music");
            case "delete_song_from_music":
                if (user.music.remove(songId) == null) return reply(false, "Song not in your music");
                return reply(true, "Song removed from your music");
            case "clear_selected_songs_music": {
                boolean deleted = false;
                for (String id : idList(songId)) deleted |= user.music.remove(id) != null;
                return deleted ? reply(true, "Songs removed from your music") : reply(false, "input error");
            }
            case "update_music_status":
                if (!user.music.containsKey(songId)) return reply(false, "Song not in your music");
                user.music.put(songId, "1");
                return reply(true, "Music status updated");
            case "get_all_playlists": {
                List<String> ids = new ArrayList<>();
                for (Playlist p : playlists.values()) if (p.userId.equals(user.id)) ids.add(p.id);
                r = reply(!ids.isEmpty(), ids.isEmpty() ? "No playlist found, create one first" : "Playlists");
                List<Object> pids = array(r, "playlist_id"), names = array(r, "playlist_name"), totals = array(r, "total_song");
                for (String id : ids) {
                    pids.add(id);
                    names.add(playlists.get(id).name);
                    totals.add(String.valueOf(playlists.get(id).songs.size()));
                }
                return r;
            }
            case "create_playlist": {
                String pname = f.getOrDefault("playlist_name", "").trim();
                if (pname.isEmpty()) return reply(false, "playlist_name required");
                Playlist p = new Playlist();
                p.id = String.valueOf(nextPlaylistId++);
                p.userId = user.id;
                p.name = pname;
                playlists.put(p.id, p);
                r = reply(true, "Playlist created");
                r.put("playlist_id", p.id);
                return r;
            }
            case "songs_like": {
                if (song == null) return reply(false, "unknown song");
                String status = f.getOrDefault("status", "").trim();
                if (status.equals("1")) user.likes.add(song.id);
                else if (status.equals("0")) user.likes.remove(song.id);
                else return reply(false, "status must be 1 or 0");
                r = reply(true, status.equals("1") ? "Song liked" : "Song unliked");
                r.put("likes", String.valueOf(likeCount(song.id)));
                return r;
            }
            default: // get_song_like_or_not
                if (song == null) return reply(false, "unknown song");
                r = reply(true, "Like status");
                r.put("like", user.likes.contains(song.id) ? "1" : "0");
                return r;
        }
    }

    // ---- media: /media/img/{song|artist|album}/ID.png and /media/audio/{song|ad}/ID.wav ----

    private void serveMedia(HttpExchange ex, String path) throws IOException {
        String[] p = path.split("/");
        byte[] body = null;
        String type = null;
        if (p.length == 3) {
            String kind = p[1], id = p[2].replaceFirst("\\.(png|wav)$", "");
            int n = id.matches("\\d{1,6}") ? Integer.parseInt(id) : -1;
            if (p[0].equals("img") && p[2].endsWith(".png") && exists(kind, id)) {
                float hue = (kind.equals("song") ? 0f : kind.equals("artist") ? 0.33f : 0.66f) + n * 0.1618f;
                body = mediaCache.computeIfAbsent(path, k -> png(Color.getHSBColor(hue % 1f, 0.6f, 0.85f)));
                type = "image/png";
            } else if (p[0].equals("audio") && p[2].endsWith(".wav") && exists(kind, id)) {
                boolean isAd = kind.equals("ad");
                // songs: a note a semitone higher per id, 6 s; ads: a high two-tone beep, 2 s
                double pitch = isAd ? 880 + 110 * n : 220 * Math.pow(2, n / 12.0);
                body = mediaCache.computeIfAbsent(path, k -> wav(pitch, isAd ? 2 : 6, isAd));
                type = "audio/wav";
            }
        }
        if (body == null) send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
        else send(ex, 200, type, body);
    }

    private boolean exists(String kind, String id) {
        switch (kind) {
            case "song": return songs.containsKey(id);
            case "artist": return artists.containsKey(id);
            case "album": return albums.containsKey(id);
            case "ad": return ads.containsKey(id);
            default: return false;
        }
    }

    static byte[] png(Color c) {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, c.getRGB());
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A PCM WAV: 8 kHz, mono, 8-bit unsigned, a sine tone (a beeping one when beep is set). */
    static byte[] wav(double hz, int seconds, boolean beep) {
        int rate = 8000, n = rate * seconds;
        byte[] b = new byte[44 + n];
        put(b, 0, "RIFF");
        le(b, 4, 36 + n, 4);
        put(b, 8, "WAVEfmt ");
        le(b, 16, 16, 4);      // fmt chunk size
        le(b, 20, 1, 2);       // PCM
        le(b, 22, 1, 2);       // mono
        le(b, 24, rate, 4);
        le(b, 28, rate, 4);    // bytes per second
        le(b, 32, 1, 2);       // block align
        le(b, 34, 8, 2);       // bits per sample
        put(b, 36, "data");
        le(b, 40, n, 4);
        for (int i = 0; i < n; i++) {
            boolean on = !beep || (i / (rate / 4)) % 2 == 0;
            double fade = Math.min(1, Math.min(i, n - i) / 400.0);
            b[44 + i] = (byte) (128 + (on ? 90 * fade * Math.sin(2 * Math.PI * hz * i / rate) : 0));
        }
        return b;
    }

    private static void put(byte[] b, int at, String s) {
        for (int i = 0; i < s.length(); i++) b[at + i] = (byte) s.charAt(i);
    }

    private static void le(byte[] b, int at, int v, int bytes) {
        for (int i = 0; i < bytes; i++) b[at + i] = (byte) (v >> (8 * i));
    }
}
