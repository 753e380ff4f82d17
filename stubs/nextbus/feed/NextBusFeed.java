// Stand-in for the NextBus public XML feed (webservices.nextbus.com/service/publicXMLFeed, agency "ttc"),
// under stubs/: serves the small made-up network in network.txt from 127.0.0.1 on a free port.
// Clients reach it as their HTTP proxy (http.proxyHost/http.proxyPort), so only the query is read.
// Commands: routeList, routeConfig (r), predictions (stopId, or r and s); predictions follow the clock.
package feed;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class NextBusFeed {
    private record Stop(String tag, String lat, String lon, String stopId, String title) {}

    private record Direction(String tag, String title, long headway, List<String> stops) {}

    private record Route(String tag, String title, List<Stop> stops, List<Direction> directions) {}

    private final List<Route> routes = new ArrayList<>();
    private final HttpServer server;

    private NextBusFeed() throws IOException {
        try (InputStream in = NextBusFeed.class.getResourceAsStream("network.txt")) {
            if (in == null) {
                throw new FileNotFoundException("feed/network.txt");
            }
            for (String line : new String(in.readAllBytes(), UTF_8).split("\n")) {
                String[] w = line.trim().split(" ", 6);
                Route r = routes.isEmpty() ? null : routes.get(routes.size() - 1);
                switch (w[0]) {
                    case "route" -> routes.add(new Route(w[1], w[2], new ArrayList<>(), new ArrayList<>()));
                    case "stop" -> r.stops.add(new Stop(w[1], w[2], w[3], w[4].equals("-") ? null : w[4], w[5]));
                    case "direction" -> {
                        String[] d = line.trim().substring(10).split("\\|");
                        r.directions.add(new Direction(r.tag + "_" + r.directions.size(), d[0],
                                Long.parseLong(d[1]), List.of(d[2].split(" "))));
                    }
                    default -> { } // comments and blank lines
                }
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the feed on 127.0.0.1 at a free port. */
    public static NextBusFeed start() throws IOException {
        return new NextBusFeed();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String body;
        try {
            body = respond(query(ex.getRequestURI().getRawQuery()));
        } catch (IllegalArgumentException e) {
            body = "<Error shouldRetry=\"false\">" + esc(e.getMessage()) + "</Error>";
        }
        byte[] bytes = ("<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n<body>" + body + "</body>\n").getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
            }
        }
        return q;
    }

    private String respond(Map<String, String> q) {
        String command = q.getOrDefault("command", "");
        if (!List.of("routeList", "routeConfig", "predictions").contains(command)) {
            throw new IllegalArgumentException("Command \"" + command + "\" is not valid.");
        }
        if (!"ttc".equals(q.get("a"))) {
            throw new IllegalArgumentException("Agency parameter \"a=" + q.get("a") + "\" is not valid.");
        }
        StringBuilder sb = new StringBuilder();
        if (command.equals("routeList")) {
            routes.forEach(r -> sb.append("<route").append(attrs("tag", r.tag, "title", r.title)).append("/>"));
        } else if (command.equals("routeConfig")) {
            Route r = route(q.get("r"));
            sb.append("<route").append(attrs("tag", r.tag, "title", r.title)).append('>');
            for (Stop s : r.stops) {
                sb.append("<stop").append(attrs("tag", s.tag, "title", s.title, "lat", s.lat, "lon", s.lon));
                sb.append(s.stopId == null ? "" : attrs("stopId", s.stopId)).append("/>");
            }
            for (Direction d : r.directions) {
                // Every direction is marked useForUI here; the NextBus feed marks some directions
                // false.
                sb.append("<direction").append(attrs("tag", d.tag, "title", d.title, "useForUI", "true")).append('>');
                d.stops.forEach(tag -> sb.append("<stop").append(attrs("tag", tag)).append("/>"));
                sb.append("</direction>");
            }
            sb.append("</route>");
        } else if (q.containsKey("stopId")) {
            for (Route r : routes) {
                r.stops.stream().filter(s -> q.get("stopId").equals(s.stopId)).findFirst()
                        .ifPresent(s -> predictions(sb, r, s));
            }
            if (sb.isEmpty()) {
                throw new IllegalArgumentException("Invalid stopId=" + q.get("stopId"));
            }
        } else {
            Route r = route(q.get("r"));
            predictions(sb, r, r.stops.stream().filter(s -> s.tag.equals(q.get("s"))).findFirst().orElseThrow(
                    () -> new IllegalArgumentException("Stop s=" + q.get("s") + " is not on route r=" + r.tag)));
        }
        return sb.toString();
    }

    private Route route(String tag) {
        return routes.stream().filter(r -> r.tag.equals(tag)).findFirst().orElseThrow(
                () -> new IllegalArgumentException("Could not get route \"" + tag + "\" for agency tag \"ttc\"."));
    }

    /** Vehicles leave a direction's first stop every headway seconds since the epoch, 120 s per stop after. */
    private static void predictions(StringBuilder sb, Route r, Stop s) {
        long now = System.currentTimeMillis();
        sb.append("<predictions")
                .append(attrs("routeTag", r.tag, "routeTitle", r.title, "stopTitle", s.title, "stopTag", s.tag)).append('>');
        for (Direction d : r.directions) {
            int k = d.stops.indexOf(s.tag);
            if (k < 0) {
                continue;
            }
            sb.append("<direction").append(attrs("title", d.title)).append('>');
            // Times here repeat exactly every headway, 120 s later per stop; the NextBus feed
            // derives its times from tracked vehicles, so its gaps vary.
            long offset = k * 120_000L;
            long period = d.headway * 1000;
            long next = Math.floorDiv(now - offset, period) + 1;
            for (long n = next; n < next + 3; n++) {
                long at = n * period + offset;
                long seconds = (at - now) / 1000;
                sb.append("<prediction").append(attrs("epochTime", "" + at, "seconds", "" + seconds,
                        "minutes", "" + seconds / 60, "isDeparture", "false", "branch", r.tag, "dirTag", d.tag)).append("/>");
            }
            sb.append("</direction>");
        }
        sb.append("</predictions>");
    }

    private static String attrs(String... kv) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            sb.append(' ').append(kv[i]).append("=\"").append(esc(kv[i + 1])).append('"');
        }
        return sb.toString();
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }
}
