/*
 * Holds the keys under which stations and departure time are passed as intent extras.
 */
package de.soldato.android.ui;

public interface UIConstants {
	public static final String INTENT_FROM_STATION = "FROM_STATION";
	public static final String INTENT_TO_STATION = "TO_STATION";
	public static final String INTENT_VIA_STATION = "VIA_STATION";
	public static final String INTENT_DEPARTURE_TIME = "DEPARTURE_TIME";
}
