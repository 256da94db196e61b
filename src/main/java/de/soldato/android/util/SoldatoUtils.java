package de.soldato.android.util;

import android.location.Location;

import de.soldato.web.model.place.Point;
import de.soldato.web.model.type.Transport;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Some useful utils regarding Soldato it self.
 */
public class SoldatoUtils {

    /**
     * Lookup table for background/foreground tuples per transportation.
     */
    protected static final Map<Transport, int[]> TRANSPORT_COLORS = new HashMap<Transport, int[]>();

    static {
        TRANSPORT_COLORS.put(Transport.INTERCITY_TRAIN, new int[]{parseColor("#BBBBBB"), parseColor("#FFFFFF")});
        TRANSPORT_COLORS.put(Transport.REGIONAL_TRAIN, new int[]{parseColor("#BBBBBB"), parseColor("#FFFFFF")});
        TRANSPORT_COLORS.put(Transport.CITY_TRAIN, new int[]{parseColor("#006F35"), parseColor("#FFFFFF")});
        TRANSPORT_COLORS.put(Transport.SUBWAY, new int[]{parseColor("#006F35"), parseColor("#FFFFFF")});
        TRANSPORT_COLORS.put(Transport.TRAM, new int[]{parseColor("#CC0000"), parseColor("#FFFFFF")});
        TRANSPORT_COLORS.put(Transport.BUS, new int[]{parseColor("#006677"), parseColor("#FFFFFF")});
        TRANSPORT_COLORS.put(Transport.ALITA, new int[]{parseColor("#FFD42A"), parseColor("#000000")});
        TRANSPORT_COLORS.put(Transport.OVERHEAD_RAILWAY, new int[]{parseColor("#006F35"), parseColor("#FFFFFF")});
        TRANSPORT_COLORS.put(Transport.ROPE_WAY, new int[]{parseColor("#006F35"), parseColor("#FFFFFF")});
        TRANSPORT_COLORS.put(Transport.FERRY, new int[]{parseColor("#0080C0"), parseColor("#FFFFFF")});
        TRANSPORT_COLORS.put(Transport.UNKNOWN, new int[]{parseColor("#36B848"), parseColor("#FFFFFF")});
    }

    /**
     * Format the duration between two times in format: [h h ][mm] min. A zero duration is printed as "0 min",
     * a negative one as an empty string.
     *
     * @param from the first time
     * @param to   the second time
     * @return the formatted duration
     */
    public static String formatTimeDuration(Date from, Date to) {
        return formatTimeDuration(from, to, null, true);
    }

    /**
     * Format the duration between two times in format: [h h ][mm] [min]. A zero duration is printed as param
     * "nowLabel", a negative one as an empty string.
     *
     * @param from      the first time
     * @param to        the second time
     * @param nowLabel  the label used when the duration is zero
     * @param showUnits flag which states whether the minute unit (min) is shown
     * @return the formatted duration
     */
    public static String formatTimeDuration(Date from, Date to, String nowLabel, boolean showUnits) {
        // Integer division truncates toward zero. For example, 30 seconds either way gives 0 and
        // prints the zero label, not an empty string.
        long diffInMinutes = (to.getTime() - from.getTime()) / 60000;
        long hours = 0;
        // Negative differences never enter here, so a negative input keeps hours at 0 and ends up
        // in the empty-string branch.
        if (diffInMinutes > 59) {
            hours = diffInMinutes / 60;
            diffInMinutes = diffInMinutes % 60;
        }
        String duration;
        if (hours == 0 && diffInMinutes == 0) {
            if (nowLabel == null) {
                if (showUnits) {
                    nowLabel = "0 min";
                } else {
                    nowLabel = "";
                }
            }
            duration = nowLabel;
        } else if (hours >= 0 && diffInMinutes >= 0) {
            if (hours == 0) {
                duration = String.valueOf(diffInMinutes) + (showUnits ? " min" : "");
            } else {
                duration = String.valueOf(hours) + " h " + String.valueOf(diffInMinutes) + (showUnits ? " min" : "");
            }
        } else {
            duration = "";
        }
        return duration;
    }

    /**
     * Format a given date to a simple human readable format.
     *
     * @param date the date which should formatted
     * @return the formatted now-related date
     */
    public static String formatTwitterDate(Date date) {
        Date dateNow = new Date();
        String result = "";
        // A date in the future gives a negative minute count, which still takes the first branch.
        long diffInMinutes = (dateNow.getTime() - date.getTime()) / 60000;
        if (diffInMinutes < 60) {
            result = "vor " + diffInMinutes + " Minuten";//$NON-NLS-1$ //$NON-NLS-2$
        } else if (diffInMinutes < 24 * 60) {
            // Hours are truncated, so 119 minutes gives "vor 1 Stunden".
            result = "vor " + (diffInMinutes / 60) + " Stunden";//$NON-NLS-1$ //$NON-NLS-2$
        } else {
            // A new formatter is made on each call because SimpleDateFormat is not thread-safe. It
            // uses the default locale and time zone.
            SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy HH:mm");
            result = formatter.format(date);
        }
        return result;
    }

    /**
     * Format a distance as a simplified string describing the distance in meter or kilometer.
     *
     * @param distanceInMeter the distance in meter
     * @return the formatted the distance
     */
    public static String formatDistance(int distanceInMeter) {
        String result;
        // Negative distances also take this branch.
        if (distanceInMeter < 1000) {
            result = distanceInMeter + " m";
        } else {
            // The decimal separator follows the default locale, and rounding is half-even. For
            // example, 1234 gives "1.2 km" or "1,2 km", and 999 still gives "999 m".
            DecimalFormat decimalFormat = new DecimalFormat("##0.0");
            result = decimalFormat.format(distanceInMeter / 1000.0) + " km";
        }
        return result;
    }

    /**
     * Return current time and date without seconds and milliseconds.
     *
     * @return the date
     */
    public static Date now() {
        // The time zone is the default one. Only the locale is fixed, and the current instant is
        // kept apart from the truncation below.
        Calendar calNow = new GregorianCalendar(Locale.GERMANY);
        // Dropping seconds and milliseconds lets results compare at whole-minute precision.
        calNow.set(Calendar.SECOND, 0);
        calNow.set(Calendar.MILLISECOND, 0);
        return calNow.getTime();
    }

    /**
     * cast an Android Location to Soldato Point.
     *
     * @param location the Android Location
     * @return Soldato Point
     */
    public static Point createPointFromLocation(Location location) {
        return new Point(location.getLatitude(), location.getLongitude());
    }

    /**
     * cast an Soldato Point to Android Location.
     *
     * @param point the Soldato Point
     * @return Android Location
     */
    public static Location createLocationFromPoint(Point point) {
        Location location = new Location(Point.class.getSimpleName());
        location.setLatitude(point.getLat());
        location.setLongitude(point.getLon());
        return location;
    }

    /**
     * Cast a double-based coordinate to int32-based coordinate used in direct communication with the backend.
     *
     * @param coordinate the double-based coordinate
     * @return int32-based coordinate (representation of coordinate in micro-degree)
     */
    public static int coordToInt(double coordinate) {
        // The cast truncates toward zero, so sub-micro-degree parts are dropped. For example, 13.5
        // becomes 13500000. Values within ±180 degrees stay inside the int range.
        return (int) (coordinate * 1E6);
    }

    /**
     * Cast a int32-based coordinate directly received from the backend to double-based coordinate.
     *
     * @param coordinate int32-based coordinate (representation of coordinate in micro-degree)
     * @return the double-based coordinate
     */
    public static double coordToDouble(int coordinate) {
        // This is the inverse of coordToInt. For example, 13500000 becomes 13.5.
        return coordinate / 1E6;
    }

    /**
     * Determine background color and foreground color for given transport type.
     *
     * @param transport the transport type
     * @return a int[2] containing the colors as integers in ARGB values
     */
    public static int[] getColorsForTransport(Transport transport) {
        // Returns null for a transport without an entry. The returned array is the one stored in
        // the table, so changing it changes the colours for every caller.
        return TRANSPORT_COLORS.get(transport);
    }

    /**
     * Convert a string-based hex representation of an RGB value in order to match the corresponding int.
     *
     * @param color String-based hex representation
     * @return ARGB value
     */
    public static int parseColor(String color) {
        // Anything after "#" must be hex, or Long.parseLong throws NumberFormatException.
        if (!color.startsWith("#")) {
            throw new IllegalArgumentException("Unknown color");
        }
        long baseValue = Long.parseLong(color.substring(1), 16);
        // The OR forces the alpha byte to 0xFF. For example, "#CC0000" gives 0xFFCC0000, and any
        // alpha given in the string is overridden.
        return (int) (baseValue | 0xFF000000);
    }

}
