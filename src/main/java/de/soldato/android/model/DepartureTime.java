/*
 * Serializable holder for a chosen trip time and whether it is a departure or an arrival, set by
 * default to a departure at the current moment.
 */
package de.soldato.android.model;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Locale;

public class DepartureTime implements Serializable {

    public static enum DepartureType {
        DEPARTURE, ARRIVAL;
    }

    private DepartureType type = DepartureType.DEPARTURE;

    private Calendar calendar = Calendar.getInstance( Locale.GERMANY );

    /**
     * Seconds and milliseconds are zeroed so the time starts on a whole minute.
     */
    public DepartureTime() {
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    public DepartureType getType() {
        return type;
    }

    public void setType( DepartureType type ) {
        this.type = type;
    }

    public Calendar getCalendar() {
        return calendar;
    }

    public void setCalendar( Calendar calendar ) {
        this.calendar = calendar;
    }

}
