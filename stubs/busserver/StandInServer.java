/*
 * Stand-in for the app's four kinds of servers, for local runs and tests (JDK only):
 *  - the city bus information server (BIS): POST /bus_map/04.asp (stop list of a line, EUC-KR
 *    HTML) and GET /bus_map/ajax/station_list.asp?schType=arrive_info_main&keyword1=<stop number>
 *    (arrivals at a stop, EUC-KR XML);
 *  - the host of the transit DB zip: any GET whose path ends in /new_info.zip;
 *  - the push registration server: POST /fcm/fcm_common_reg.php (region, fcm_id);
 *  - Firebase remote config: GET /remote_config, JSON {"entries": {key: value}} with miryangbus_db the
 *    time (yyyyMMddHHmmss, the clock's zone) of the zip served and the app's other keys empty.
 * Answers are computed from src/main/data/new_info.sql (Route/Station rows),
 * stubs/busserver/line_stops.txt (stop order of each route) and the zip, never canned.
 *
 * Run: java stubs/busserver/StandInServer.java [port] [sqlFile] [lineStopsFile] [zipFile]
 * (defaults 8089, src/main/data/new_info.sql, stubs/busserver/line_stops.txt,
 * target/new_info.zip; paths relative to the project root). Binds 127.0.0.1 only.
 *
 * Simulation: buses leave the first stop of a route at first time + k * interval up to the last
 * time (weekday/Saturday/holiday columns by the clock's day, Sunday = holiday) and take
 * MINUTES_PER_STOP minutes per stop (the first minute at it, the rest on the way to the next).
 * For a stop, each route serving it gives its nearest approaching bus; with none on the way but
 * a departure still to come, the row says "출발대기".
 * Example, stop 10107 (밀양시청: 7th stop of 1-1, 2nd stop of 2; 3 does not serve it), weekday
 * (e.g. Wednesday 2025-01-15, zone Asia/Seoul):
 *  - 05:50  two "출발대기" rows: 1-1 (BUSSTOP_NAME 밀양역, REMAIN_CNT 6), 2 (교동, 1);
 *  - 06:05  1-1 "약 7분" (at 밀양버스터미널, REMAIN_CNT 4, BUS_ID 70가1000) and 2 "출발대기";
 *  - 06:11  two timed rows, both "약 1분";
 *  - 22:05  only 1-1 "약 7분" (last trip, 70가1032); 22:30 an empty list.
 * The same holds at Saturday 06:35 and Sunday 07:05 (first trips 06:30 / 07:00).
 * Stop number 99999 (no such stop) gives an empty list at any time.
 */
package busserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Clock;
import java.time.DayOfWeek;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StandInServer {
    public static final int MINUTES_PER_STOP = 2;
    private static final Charset EUC_KR = Charset.forName("EUC-KR");

    private final Map<String, String[]> stations = new LinkedHashMap<>();   // stationId -> Station row
    private final Map<String, String[]> routes = new LinkedHashMap<>();     // routeId -> Route row (region 034)
    private final Map<String, List<String>> upStops = new HashMap<>();      // routeId -> up stops, ending with the turn stop
    private final Map<String, List<String>> downStops = new HashMap<>();    // routeId -> down stops
    private final List<String[]> tokens = new ArrayList<>();                // {region, fcm_id}
    private final Path zipFile;
    private final Clock clock;
    private HttpServer server;

    public StandInServer(Path sqlFile, Path lineStopsFile, Path zipFile, Clock clock) throws IOException {
        this.zipFile = zipFile;
        this.clock = clock;
        for (String line : Files.readAllLines(sqlFile, StandardCharsets.UTF_8)) {
            if (line.startsWith("INSERT INTO Station VALUES (")) {
                String[] row = values(line);
                stations.put(row[1], row);
            } else if (line.startsWith("INSERT INTO Route VALUES (")) {
                String[] row = values(line);
                if ("034".equals(row[0])) routes.put(row[2], row);
            }
        }
        for (String line : Files.readAllLines(lineStopsFile, StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] halves = line.split("\\|");
            List<String> up = new ArrayList<>(Arrays.asList(halves[0].trim().split("\\s+")));
            String routeId = up.remove(0);
            upStops.put(routeId, up);
            downStops.put(routeId, halves.length > 1 ? Arrays.asList(halves[1].trim().split("\\s+")) : List.of());
        }
    }

    public StandInServer(Path sqlFile, Path zipFile, Clock clock) throws IOException {
        this(sqlFile, Path.of("stubs/busserver/line_stops.txt"), zipFile, clock);
    }

    /** The values of one "INSERT INTO X VALUES (...);" line: quoted texts ('' = '), NULL as null, numbers as text. */
    static String[] values(String line) {
        List<String> out = new ArrayList<>();
        int i = line.indexOf('(') + 1;
        while (i < line.length()) {
            char c = line.charAt(i);
            if (c == '\'') {
                StringBuilder sb = new StringBuilder();
                for (i++; ; i++) {
                    if (line.charAt(i) == '\'') {
                        if (i + 1 < line.length() && line.charAt(i + 1) == '\'') { sb.append('\''); i++; } else break;
                    } else sb.append(line.charAt(i));
                }
                out.add(sb.toString());
                i++;
            } else if (c == ',' || c == ' ') {
                i++;
            } else if (c == ')') {
                break;
            } else {
                int end = i;
                while (end < line.length() && line.charAt(end) != ',' && line.charAt(end) != ')') end++;
                String v = line.substring(i, end).trim();
                out.add("NULL".equalsIgnoreCase(v) ? null : v);
                i = end;
            }
        }
        return out.toArray(new String[0]);
    }

    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) server.stop(0);
    }

    /** Registered push tokens, each {region, fcm_id}, in arrival order. */
    public List<String[]> tokens() {
        synchronized (tokens) {
            return new ArrayList<>(tokens);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
            if (path.equals("/bus_map/04.asp")) {
                Map<String, String> form = form(body, EUC_KR);
                send(ex, 200, "text/html; charset=euc-kr", lineStopsPage(form.getOrDefault("lineID", "")).getBytes(EUC_KR));
            } else if (path.equals("/bus_map/ajax/station_list.asp")) {
                Map<String, String> query = form(ex.getRequestURI().getRawQuery(), EUC_KR);
                send(ex, 200, "text/xml; charset=euc-kr", arrivals(query.getOrDefault("keyword1", "")).getBytes(EUC_KR));
            } else if (path.endsWith("/new_info.zip") && ex.getRequestMethod().equals("GET")) {
                if (Files.isRegularFile(zipFile)) {
                    send(ex, 200, "application/zip", Files.readAllBytes(zipFile));
                } else {
                    send(ex, 404, "text/plain", "no zip".getBytes(StandardCharsets.UTF_8));
                }
            } else if (path.equals("/remote_config")) {
                String db = Files.isRegularFile(zipFile) ? DateTimeFormatter.ofPattern("yyyyMMddHHmmss").withZone(clock.getZone())
                        .format(Files.getLastModifiedTime(zipFile).toInstant()) : "";
                send(ex, 200, "application/json", ("{\"entries\": {\"miryangbus_db\": \"" + db + "\", \"download_sourceforge\": \"\", "
                        + "\"performance\": \"\", \"miryangbus_app_emergency_update\": \"\"}}").getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/fcm/fcm_common_reg.php")) {
                Map<String, String> form = form(body, StandardCharsets.UTF_8);
                synchronized (tokens) {
                    tokens.add(new String[]{form.getOrDefault("region", ""), form.getOrDefault("fcm_id", "")});
                }
                send(ex, 200, "text/html; charset=utf-8", "OK".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);   // fixed length: Content-Length is sent
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> form(String text, Charset charset) {
        Map<String, String> map = new HashMap<>();
        if (text == null) return map;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), charset));
        }
        return map;
    }

    /**
     * 04.asp: the first bus_line block lists the up stops top to bottom, the turn stop last with
     * dt class st_20; the second block lists the down stops bottom to top, since the app reads it
     * bottom-up. Only buses add spans: a bus at a stop is a first span (its number) before the
     * stop's span with the id; a bus between a stop and the next is a dl of its own after that
     * stop in reading order, one classed span without an id.
     */
    String lineStopsPage(String routeId) {
        StringBuilder sb = new StringBuilder("<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=euc-kr\"></head><body>\n");
        List<String> up = upStops.get(routeId);
        if (up != null) {
            List<String> down = downStops.get(routeId);
            Map<Integer, String> buses = busesOnTheWay(routeId, up.size() + down.size());
            sb.append("<div class=\"bus_line\">\n");
            for (int i = 0; i < up.size(); i++) {
                stopDl(sb, up.get(i), i == up.size() - 1, buses.get(2 * i));
                busDl(sb, buses.get(2 * i + 1));
            }
            sb.append("</div>\n<div class=\"bus_line\">\n");
            for (int i = down.size() - 1; i >= 0; i--) {
                int p = up.size() + i;
                busDl(sb, buses.get(2 * p + 1));
                stopDl(sb, down.get(i), false, buses.get(2 * p));
            }
            sb.append("</div>\n");
        }
        return sb.append("</body></html>\n").toString();
    }

    private void stopDl(StringBuilder sb, String stationId, boolean turn, String bus) {
        sb.append("<dl><dt").append(turn ? " class=\"st_20\"" : "").append("></dt><dd>")
                .append(bus != null ? "<span class=\"bus\">" + bus + "</span>" : "")
                .append("<span id=\"").append(stationId).append("\">").append(esc(name(stationId))).append("</span></dd></dl>\n");
    }

    private static void busDl(StringBuilder sb, String bus) {
        if (bus != null) sb.append("<dl><dt></dt><dd><span class=\"bus\">").append(bus).append("</span></dd></dl>\n");
    }

    /**
     * Bus position -> number of the bus there, with the trips and numbers of arrivals(): 2 * i while it is
     * at stop i (up stops, then down stops), its first minute there, then 2 * i + 1, between stop i and the next.
     */
    Map<Integer, String> busesOnTheWay(String routeId, int stops) {
        ZonedDateTime now = ZonedDateTime.now(clock);
        int nowSec = now.toLocalTime().toSecondOfDay();
        int col = now.getDayOfWeek() == DayOfWeek.SUNDAY ? 2 : now.getDayOfWeek() == DayOfWeek.SATURDAY ? 1 : 0;
        String[] r = routes.get(routeId);
        int routeNo = new ArrayList<>(routes.keySet()).indexOf(routeId) + 1;
        int first = seconds(r[20 + 2 * col]), last = seconds(r[21 + 2 * col]), step = Math.max(1, parseInt(r[11 + col])) * 60;
        Map<Integer, String> buses = new HashMap<>();
        int k = 0;
        for (int dep = first; dep <= last && dep <= nowSec; dep += step, k++) {
            int at = (nowSec - dep) / (MINUTES_PER_STOP * 60);
            boolean between = (nowSec - dep) % (MINUTES_PER_STOP * 60) >= 60 && at < stops - 1;
            if (at < stops) buses.put(2 * at + (between ? 1 : 0), String.format("70가%d%03d", routeNo, k));
        }
        return buses;
    }

    /** station_list.asp: one result2 row per route serving the stop with stop number stationQr. */
    String arrivals(String stationQr) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"euc-kr\"?>\n<list>\n");
        ZonedDateTime now = ZonedDateTime.now(clock);
        int nowSec = now.toLocalTime().toSecondOfDay();
        DayOfWeek day = now.getDayOfWeek();
        int col = day == DayOfWeek.SUNDAY ? 2 : day == DayOfWeek.SATURDAY ? 1 : 0;   // week, satur, holi
        int perStop = MINUTES_PER_STOP * 60;
        int routeNo = 0;
        for (Map.Entry<String, String[]> e : routes.entrySet()) {
            routeNo++;
            String[] r = e.getValue();
            List<String> seq = new ArrayList<>(upStops.getOrDefault(e.getKey(), List.of()));
            seq.addAll(downStops.getOrDefault(e.getKey(), List.of()));
            List<Integer> positions = new ArrayList<>();
            for (int p = 0; p < seq.size(); p++) {
                String[] st = stations.get(seq.get(p));
                if (st != null && stationQr.equals(st[3])) positions.add(p);
            }
            if (positions.isEmpty()) continue;
            int first = seconds(r[20 + 2 * col]), last = seconds(r[21 + 2 * col]);
            int step = Math.max(1, parseInt(r[11 + col])) * 60;
            int bestRemain = Integer.MAX_VALUE, bestTrip = -1, bestAt = 0, bestLeft = 0;
            int k = 0;
            for (int dep = first; dep <= last && dep <= nowSec; dep += step, k++) {
                int at = (nowSec - dep) / perStop;       // index of the stop the bus is at or last passed
                for (int p : positions) {
                    int remain = dep + p * perStop - nowSec;
                    if (at < p && remain < bestRemain) {
                        bestRemain = remain; bestTrip = k; bestAt = at; bestLeft = p - at;
                    }
                }
            }
            String remainTime;
            if (bestTrip >= 0) {
                remainTime = "약 " + (bestRemain + 59) / 60 + "분";
            } else if (first + k * step <= last) {      // next departure still to come today
                bestTrip = k; bestAt = 0; bestLeft = positions.get(0);
                remainTime = "출발대기";
            } else {
                continue;
            }
            sb.append("<result2 LINE_NAME=\"").append(esc(r[4])).append("번\" sLowBus=\"").append(bestTrip % 3 == 0 ? 1 : 0)
                    .append("\" BUS_ID=\"").append(String.format("70가%d%03d", routeNo, bestTrip))
                    .append("\" BUSSTOP_NAME=\"").append(esc(name(seq.get(bestAt))))
                    .append("\" REMAIN_CNT=\"").append(bestLeft)
                    .append("\" REMAIN_TIME=\"").append(remainTime).append("\"/>\n");
        }
        return sb.append("</list>\n").toString();
    }

    private String name(String stationId) {
        String[] st = stations.get(stationId);
        return st == null ? stationId : st[4];
    }

    private static int seconds(String hhmm) {
        String[] hm = hhmm.split(":");
        return Integer.parseInt(hm[0].trim()) * 3600 + Integer.parseInt(hm[1].trim()) * 60;
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Path sql = Path.of(args.length > 1 ? args[1] : "src/main/data/new_info.sql");
        Path lineStops = Path.of(args.length > 2 ? args[2] : "stubs/busserver/line_stops.txt");
        Path zip = Path.of(args.length > 3 ? args[3] : "target/new_info.zip");
        StandInServer s = new StandInServer(sql, lineStops, zip, Clock.system(ZoneId.of("Asia/Seoul")));
        System.out.println("StandInServer on http://127.0.0.1:" + s.start(port) + "/");
    }
}
