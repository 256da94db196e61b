/*
 * Holds a latitude and longitude pair, set at construction and read through getters. HomeActivity
 * passes both values to the nearby-station request and to distance calculations. toString prints
 * the two numbers.
 */
package de.soldato.web.model.place;

import de.soldato.web.model.BaseObject;

/**
 * A geographic position in degrees (WGS-84).
 */
public class Point extends BaseObject {

  private double lat;
  private double lon;

  /**
   * The values are stored as given, with no range check.
   */
  public Point(double lat, double lon) {
    this.lat = lat;
    this.lon = lon;
  }

  public double getLat() {
    return lat;
  }

  public double getLon() {
    return lon;
  }

  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder("Point{");
    sb.append("lat=").append(lat);
    sb.append(", lon=").append(lon);
    sb.append('}');
    return sb.toString();
  }
}
