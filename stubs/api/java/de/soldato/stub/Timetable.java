/*
 * Part of the API stand-in (see ApiServer), which replaces the app's REST API here: the timetable of
 * the lines in its data file, and the departures and connections computed from it.
 */
package de.soldato.stub;

import de.soldato.web.model.connection.Connection;
import de.soldato.web.model.connection.Departure;
import de.soldato.web.model.connection.Line;
import de.soldato.web.model.connection.Part;
import de.soldato.web.model.place.Station;
import de.soldato.web.model.result.ConnectionResult;
import de.soldato.web.model.result.DepartureResult;
import de.soldato.web.model.type.Transport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

class Timetable {

    static final int PAGE_SIZE = 4;
    static final int MIN_CHANGE_MINUTES = 2;
    static final int MAX_CHANGE_MINUTES = 60;
    static final int MAX_DEPARTURES = 20;

    /** A line as the data file gives it: its stops, the minutes between them, its first and last run and headway. */
    static class LineData {
        String name;
        String transport;
        int[] stops;
        int[] minutes;
        String first;
        String last;
        int headway;
    }

    /** One run of a line in one direction: its stops and the time at each. */
    private static class Trip {
        final Line line;
        final List<Station> stops = new ArrayList<>();
        final List<Date> times = new ArrayList<>();

        Trip(Line line) {
            this.line = line;
        }

        int indexOf(Station station) {
            return stops.indexOf(station);
        }

        String destination() {
            return stops.get(stops.size() - 1).displayName();
        }
    }

    /** A connection search, with the connections it found and the range of them served so far. */
    private static class Search {
        Station from, via, to;
        List<Connection> connections;
        int lo, hi;
    }

    private final Map<Integer, Station> stations;
    private final List<LineData> lines;
    private final Set<Integer> secureExchangeStations;
    private final Map<Integer, Search> searches = new ConcurrentHashMap<>();
    private final AtomicInteger nextSearchId = new AtomicInteger(1);

    Timetable(Map<Integer, Station> stations, List<LineData> lines, Set<Integer> secureExchangeStations) {
        this.stations = stations;
        this.lines = lines;
        this.secureExchangeStations = secureExchangeStations;
    }

    /** The next MAX_DEPARTURES departures from the station of the lines that stop there. */
    DepartureResult departures(Integer stationId, Date now) {
        Station station = stations.get(stationId);
        if (station == null) {
            return new DepartureResult(DepartureResult.Status.STATION_UNKNOWN);
        }
        List<Departure> departures = new ArrayList<>();
        for (Trip trip : trips(now)) {
            int index = trip.indexOf(station);
            if (index >= 0 && index < trip.stops.size() - 1) {
                Date time = trip.times.get(index);
                if (!time.before(now)) {
                    departures.add(new Departure(trip.line, trip.destination(), time, time));
                }
            }
        }
        Collections.sort(departures, new Comparator<Departure>() {
            @Override
            public int compare(Departure d1, Departure d2) {
                return d1.getPlannedTime().compareTo(d2.getPlannedTime());
            }
        });
        if (departures.isEmpty()) {
            return new DepartureResult(DepartureResult.Status.EMPTY_RESULT, station, departures);
        }
        return new DepartureResult(DepartureResult.Status.OK, station,
                new ArrayList<>(departures.subList(0, Math.min(MAX_DEPARTURES, departures.size()))));
    }

    /**
     * The first page of connections departing from the time, or arriving by it when departure is
     * false.
     */
    ConnectionResult connections(Integer fromId, Integer viaId, Integer toId, long time, boolean departure) {
        Search search = new Search();
        search.from = stations.get(fromId);
        search.via = viaId == null ? null : stations.get(viaId);
        search.to = stations.get(toId);
        if (search.from == null) {
            return new ConnectionResult(ConnectionResult.Status.FROM_STATION_UNKNOWN);
        } else if (viaId != null && search.via == null) {
            return new ConnectionResult(ConnectionResult.Status.VIA_STATION_UNKNOWN);
        } else if (search.to == null) {
            return new ConnectionResult(ConnectionResult.Status.TO_STATION_UNKNOWN);
        }
        Date date = new Date(time);
        search.connections = findConnections(search.from, search.via, search.to, trips(date));
        int index = 0;
        if (departure) {
            while (index < search.connections.size() && search.connections.get(index).getPlannedDepartureTime().before(date)) {
                index++;
            }
            search.lo = index;
            search.hi = Math.min(index + PAGE_SIZE, search.connections.size());
        } else {
            while (index < search.connections.size() && !search.connections.get(index).getPlannedArrivalTime().after(date)) {
                index++;
            }
            search.hi = index;
            search.lo = Math.max(0, index - PAGE_SIZE);
        }
        int id = nextSearchId.getAndIncrement();
        searches.put(id, search);
        return page(id, search, search.lo, search.hi);
    }

    /**
     * The page before the connections served so far for the search, or after them when later is
     * set.
     */
    ConnectionResult morePage(Integer searchId, boolean later) {
        Search search = searchId == null ? null : searches.get(searchId);
        if (search == null) {
            return new ConnectionResult(ConnectionResult.Status.EMPTY_RESULT);
        }
        synchronized (search) {
            int lo = later ? search.hi : Math.max(0, search.lo - PAGE_SIZE);
            int hi = later ? Math.min(search.hi + PAGE_SIZE, search.connections.size()) : search.lo;
            search.lo = Math.min(search.lo, lo);
            search.hi = Math.max(search.hi, hi);
            return page(searchId, search, lo, hi);
        }
    }

    private ConnectionResult page(int id, Search search, int lo, int hi) {
        List<Connection> page = new ArrayList<>(search.connections.subList(lo, hi));
        return new ConnectionResult(page.isEmpty() ? ConnectionResult.Status.EMPTY_RESULT : ConnectionResult.Status.OK,
                id, search.from, search.via, search.to, page);
    }

    /**
     * All connections on one line, or with one change of at most MAX_CHANGE_MINUTES (at the via
     * station when one is given), that no other connection beats by leaving later and arriving
     * earlier, sorted by departure.
     */
    private List<Connection> findConnections(Station from, Station via, Station to, List<Trip> trips) {
        List<Connection> found = new ArrayList<>();
        for (Trip trip : trips) {
            int i = trip.indexOf(from);
            int j = trip.indexOf(to);
            int v = via == null ? -1 : trip.indexOf(via);
            if (i >= 0 && j > i && (via == null || (v > i && v < j))) {
                found.add(new Connection(from, to, Arrays.asList(part(trip, i, j, null))));
            }
        }
        for (Trip first : trips) {
            int i = first.indexOf(from);
            for (int c = i + 1; i >= 0 && c < first.stops.size(); c++) {
                Station change = first.stops.get(c);
                if (change.equals(to) || (via != null && !change.equals(via))) {
                    continue;
                }
                long earliest = first.times.get(c).getTime() + MIN_CHANGE_MINUTES * 60000L;
                long latest = first.times.get(c).getTime() + MAX_CHANGE_MINUTES * 60000L;
                Trip second = null;
                long secondDeparture = Long.MAX_VALUE;
                for (Trip candidate : trips) {
                    int k = candidate.indexOf(change);
                    long departure = k >= 0 ? candidate.times.get(k).getTime() : Long.MAX_VALUE;
                    if (!candidate.line.getName().equals(first.line.getName()) && k >= 0 && candidate.indexOf(to) > k
                            && departure >= earliest && departure <= latest && departure < secondDeparture) {
                        second = candidate;
                        secondDeparture = departure;
                    }
                }
                if (second != null) {
                    found.add(new Connection(from, to, Arrays.asList(part(first, i, c, null),
                            part(second, second.indexOf(change), second.indexOf(to), secureExchangeStations.contains(change.getId())))));
                }
            }
        }
        Collections.sort(found, new Comparator<Connection>() {
            @Override
            public int compare(Connection c1, Connection c2) {
                int byDeparture = c1.getPlannedDepartureTime().compareTo(c2.getPlannedDepartureTime());
                return byDeparture != 0 ? byDeparture : c1.getPlannedArrivalTime().compareTo(c2.getPlannedArrivalTime());
            }
        });
        List<Connection> result = new ArrayList<>();
        for (int i = 0; i < found.size(); i++) {
            if (!isBeaten(found, i)) {
                result.add(found.get(i));
            }
        }
        return result;
    }

    /** Whether another connection leaves no earlier and arrives no later (the first of equal ones stays). */
    private static boolean isBeaten(List<Connection> connections, int index) {
        Connection c = connections.get(index);
        for (int j = 0; j < connections.size(); j++) {
            Connection o = connections.get(j);
            int leavesLater = o.getPlannedDepartureTime().compareTo(c.getPlannedDepartureTime());
            int arrivesLater = o.getPlannedArrivalTime().compareTo(c.getPlannedArrivalTime());
            if (j != index && leavesLater >= 0 && arrivesLater <= 0 && (leavesLater > 0 || arrivesLater < 0 || j < index)) {
                return true;
            }
        }
        return false;
    }

    private static Part part(Trip trip, int from, int to, Boolean secureExchange) {
        return new Part(trip.stops.get(from), trip.stops.get(to), trip.times.get(from), trip.times.get(to),
                trip.line, trip.destination(), secureExchange, null);
    }

    /** The runs of every line in both directions on the day of the date, the day before and the day after. */
    private List<Trip> trips(Date date) {
        List<Trip> trips = new ArrayList<>();
        for (int day = -1; day <= 1; day++) {
            Calendar midnight = Calendar.getInstance();
            midnight.setTime(date);
            midnight.set(Calendar.HOUR_OF_DAY, 0);
            midnight.set(Calendar.MINUTE, 0);
            midnight.set(Calendar.SECOND, 0);
            midnight.set(Calendar.MILLISECOND, 0);
            midnight.add(Calendar.DAY_OF_YEAR, day);
            for (LineData data : lines) {
                for (int start = minuteOfDay(data.first); start <= minuteOfDay(data.last); start += data.headway) {
                    trips.add(trip(data, midnight, start, false));
                    trips.add(trip(data, midnight, start, true));
                }
            }
        }
        return trips;
    }

    private Trip trip(LineData data, Calendar midnight, int start, boolean backwards) {
        Trip trip = new Trip(new Line(data.name, Transport.valueOf(data.transport)));
        int minute = start;
        for (int n = 0; n < data.stops.length; n++) {
            int stop = backwards ? data.stops.length - 1 - n : n;
            if (n > 0) {
                minute += data.minutes[backwards ? stop : stop - 1];
            }
            Calendar time = (Calendar) midnight.clone();
            time.add(Calendar.MINUTE, minute);
            trip.stops.add(stations.get(data.stops[stop]));
            trip.times.add(time.getTime());
        }
        return trip;
    }

    private static int minuteOfDay(String time) {
        String[] parts = time.split(":");
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }
}
