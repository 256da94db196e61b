/*
 * API stand-in: the app's REST API (ServiceModule.BASE_API_DOMAIN_NAME) can't be had here, so this
 * small server answers the requests of the service interfaces in de.soldato.android.service on
 * 127.0.0.1, computed from the data file api-data.json. It is not part of the app. Run it by itself
 * with the port as its argument, or start it in-process with ApiServer.start(0).
 */
package de.soldato.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import de.soldato.android.util.LocationUtils;
import de.soldato.web.model.place.Point;
import de.soldato.web.model.place.Station;
import de.soldato.web.model.result.NearbyStationResult;
import de.soldato.web.model.result.StationResult;
import de.soldato.web.model.service.ServiceAdvisory;
import de.soldato.web.model.service.Tweet;
import de.soldato.web.model.type.Transport;
import de.soldato.web.model.type.TransportComparator;
import de.soldato.web.model.util.ColognePhonetics;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.lang.reflect.Type;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class ApiServer {

    /** Stations farther from the asked point than this are not nearby. */
    static final float NEARBY_METERS = 3000;

    /** The data file as Gson reads it. */
    private static class Data {
        List<StationData> stations;
        List<Timetable.LineData> lines;
        List<ServiceAdvisory> advisories;
        List<NewsData> news;
    }

    private static class StationData {
        int id;
        String name;
        String city;
        double lat;
        double lon;
        List<Transport> transports;
        boolean secureExchange;
    }

    private static class NewsData {
        String text;
        int minutesAgo;
    }

    /** JSON of the model classes, with dates as epoch milliseconds, as ServiceModule reads them. */
    public static final Gson GSON = new GsonBuilder().registerTypeAdapter(Date.class, new JsonSerializer<Date>() {
        @Override
        public JsonElement serialize(Date date, Type type, JsonSerializationContext context) {
            return new JsonPrimitive(date.getTime());
        }
    }).create();

    private final HttpServer server;
    private final Data data;
    private final Map<Integer, Station> stations = new LinkedHashMap<>();
    private final Timetable timetable;

    private ApiServer(int port) throws IOException {
        try (Reader reader = new InputStreamReader(ApiServer.class.getResourceAsStream("/api-data.json"), StandardCharsets.UTF_8)) {
            data = GSON.fromJson(reader, Data.class);
        }
        Set<Integer> secureExchangeStations = new HashSet<>();
        for (StationData s : data.stations) {
            // a station's transports in the order of TransportComparator
            Set<Transport> transports = new TreeSet<>(new TransportComparator());
            transports.addAll(s.transports);
            stations.put(s.id, new Station(s.id, s.name, s.city, null, new Point(s.lat, s.lon), transports));
            if (s.secureExchange) {
                secureExchangeStations.add(s.id);
            }
        }
        timetable = new Timetable(stations, data.lines, secureExchangeStations);

        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/v1/autocomplete", handler(new Answer() {
            @Override
            public Object answer(Map<String, String> query) {
                return autocomplete(query.get("constraint"));
            }
        }));
        server.createContext("/v1/nearbyStation", handler(new Answer() {
            @Override
            public Object answer(Map<String, String> query) {
                return nearby(Double.valueOf(query.get("lat")), Double.valueOf(query.get("lon")), Integer.parseInt(query.get("maxStations")));
            }
        }));
        server.createContext("/v1/departures", handler(new Answer() {
            @Override
            public Object answer(Map<String, String> query) {
                return timetable.departures(integer(query.get("stationId")), new Date());
            }
        }));
        server.createContext("/v1/connections", handler(new Answer() {
            @Override
            public Object answer(Map<String, String> query) {
                return timetable.connections(integer(query.get("fromStationId")), integer(query.get("viaStationId")),
                        integer(query.get("toStationId")), Long.parseLong(query.get("time")), !"false".equals(query.get("departure")));
            }
        }));
        server.createContext("/v1/earlierConnections", handler(new Answer() {
            @Override
            public Object answer(Map<String, String> query) {
                return timetable.morePage(integer(query.get("connectionId")), false);
            }
        }));
        server.createContext("/v1/laterConnections", handler(new Answer() {
            @Override
            public Object answer(Map<String, String> query) {
                return timetable.morePage(integer(query.get("connectionId")), true);
            }
        }));
        server.createContext("/serviceAdvisory", handler(new Answer() {
            @Override
            public Object answer(Map<String, String> query) {
                return data.advisories;
            }
        }));
        server.createContext("/twitter", handler(new Answer() {
            @Override
            public Object answer(Map<String, String> query) {
                List<Tweet> tweets = new ArrayList<>();
                for (NewsData news : data.news) {
                    tweets.add(new Tweet(news.text, new Date(System.currentTimeMillis() - news.minutesAgo * 60000L)));
                }
                return tweets;
            }
        }));
        server.start();
    }

    /** Starts the stand-in on the port, or on a free one for 0. */
    public static ApiServer start(int port) throws IOException {
        return new ApiServer(port);
    }

    /** The endpoint to give the app as soldato.endpoint. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = start(Integer.parseInt(args[0]));
        System.out.println("API stand-in at " + server.url());
    }

    /**
     * Stations whose name holds the constraint, or one of whose name's words sounds like it
     * (Cologne phonetics), sorted by name.
     */
    StationResult autocomplete(String constraint) {
        String text = constraint == null ? "" : constraint.trim().toLowerCase(Locale.GERMANY);
        String code = ColognePhonetics.encode(text);
        List<Station> found = new ArrayList<>();
        for (Station station : stations.values()) {
            boolean matches = !text.isEmpty() && station.getName().toLowerCase(Locale.GERMANY).contains(text);
            for (String word : station.getName().split("[ -]")) {
                matches |= code.length() > 1 && ColognePhonetics.encode(word).startsWith(code);
            }
            if (matches) {
                found.add(station);
            }
        }
        Collections.sort(found);
        return found.isEmpty() ? new StationResult(StationResult.Status.EMPTY_RESULT, constraint)
                : new StationResult(StationResult.Status.OK, constraint, found);
    }

    /** The maxStations nearest stations within NEARBY_METERS of the point, nearest first. */
    NearbyStationResult nearby(final Double lat, final Double lon, int maxStations) {
        final Map<Station, Float> distances = new HashMap<>();
        for (Station station : stations.values()) {
            float distance = LocationUtils.computeDistance(lat, lon, station.getPoint().getLat(), station.getPoint().getLon());
            if (distance <= NEARBY_METERS) {
                distances.put(station, distance);
            }
        }
        List<Station> nearest = new ArrayList<>(distances.keySet());
        Collections.sort(nearest, new Comparator<Station>() {
            @Override
            public int compare(Station s1, Station s2) {
                return Float.compare(distances.get(s1), distances.get(s2));
            }
        });
        nearest = new ArrayList<>(nearest.subList(0, Math.min(Math.max(0, maxStations), nearest.size())));
        return nearest.isEmpty() ? new NearbyStationResult(NearbyStationResult.Status.EMPTY_RESULT, lat, lon, maxStations)
                : new NearbyStationResult(NearbyStationResult.Status.OK, lat, lon, maxStations, nearest);
    }

    private interface Answer {
        Object answer(Map<String, String> query);
    }

    private HttpHandler handler(final Answer answer) {
        return new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body;
                int status = 200;
                try {
                    body = GSON.toJson(answer.answer(query(exchange.getRequestURI().getRawQuery()))).getBytes(StandardCharsets.UTF_8);
                } catch (RuntimeException e) {
                    status = 400;
                    body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
                }
                exchange.getResponseHeaders().set("Content-Type", status == 200 ? "application/json; charset=UTF-8" : "text/plain; charset=UTF-8");
                exchange.sendResponseHeaders(status, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        };
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] keyValue = pair.split("=", 2);
                query.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
                        keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    private static Integer integer(String value) {
        return value == null || value.isEmpty() ? null : Integer.valueOf(value);
    }
}
