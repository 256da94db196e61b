/*
 * Holds one journey between two stations as an ordered list of parts. The planned departure is
 * read from the first part and the planned arrival from the last. Equality and hash come from the
 * reflection logic in BaseObject, so two connections match only when their stations and their part
 * lists match.
 */
package de.soldato.web.model.connection;

import de.soldato.web.model.BaseObject;
import de.soldato.web.model.place.Station;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Connection extends BaseObject {

    /**
     * The constructor always replaces this empty list, so a null argument leaves it null; both
     * time getters guard against that.
     */
    private List<Part> parts = new ArrayList<Part>();
    private Station from;
    private Station to;

    public Connection(Station from, Station to, List<Part> parts) {
        this.from = from;
        this.to = to;
        // Stores the caller's list reference itself, so later changes to that list show through
        // getParts.
        this.parts = parts;
    }

    public Station getFrom() {
        return from;
    }

    public Station getTo() {
        return to;
    }

    public List<Part> getParts() {
        return parts;
    }

    /**
     * The loop reads only the first element and then breaks, so an empty or null list yields null.
     */
    public Date getPlannedDepartureTime() {
        Date result = null;
        if (parts != null) {
            for (Part part : parts) {
                result = part.getPlannedDepartureTime();
                break;
            }
        }
        return result;
    }

    public Date getPlannedArrivalTime() {
        Date result = null;
        if (parts != null) {
            // For an empty list this is -1, which skips the lookup and returns null. For three
            // parts it is 2, the last part's arrival.
            int lastIndex = parts.size() - 1;
            if (lastIndex >= 0) {
                Part part = parts.get(lastIndex);
                result = part.getPlannedArrivalTime();
            }
        }
        return result;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("Connection{");
        sb.append("from=").append(from);
        sb.append(", to=").append(to);
        sb.append(", parts=").append(parts);
        sb.append('}');
        return sb.toString();
    }
}
