/*
 * Answers a nearby-station search by echoing the query's latitude, longitude and maximum count
 * alongside the stations found and an OK or EMPTY_RESULT status. Both constructors keep the query
 * values, so the search can be reported even when nothing was found; only the second replaces the
 * default empty list.
 */
package de.soldato.web.model.result;

import de.soldato.web.model.BaseObject;
import de.soldato.web.model.place.Station;

import java.util.ArrayList;
import java.util.List;

public class NearbyStationResult extends BaseObject {

  public enum Status {
    OK,
    EMPTY_RESULT
  }

  private List<Station> stations = new ArrayList<>();
  private Status status;
  private Double lat;
  private Double lon;
  /**
   * A primitive int, unlike lat and lon, which are boxed and may be null.
   */
  private int maxStations;

  public NearbyStationResult(Status status, Double lat, Double lon, int maxStations) {
    this.status = status;
    this.lat = lat;
    this.lon = lon;
    this.maxStations = maxStations;
  }

  public NearbyStationResult(Status status, Double lat, Double lon, int maxStations, List<Station> stations) {
    this.status = status;
    this.lat = lat;
    this.lon = lon;
    // The given list is kept by reference.
    this.stations = stations;
    this.maxStations = maxStations;
  }

  public Status getStatus() {
    return status;
  }

  public Double getLat() {
    return lat;
  }

  public Double getLon() {
    return lon;
  }

  public int getMaxStations() {
    return maxStations;
  }

  public List<Station> getStations() {
    return stations;
  }

  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder("NearbyStationResult{");
    sb.append("status=").append(status);
    sb.append(", lat=").append(lat);
    sb.append(", lon=").append(lon);
    sb.append(", maxStations=").append(maxStations);
    sb.append(", stations=").append(stations);
    sb.append('}');
    return sb.toString();
  }

}
