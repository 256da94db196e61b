/*
 * Holds the departures listed for one station with a Status for success, an empty result or an
 * unknown station. The status-only constructor leaves station null and departures empty; the full
 * constructor keeps the caller's list by reference.
 */
package de.soldato.web.model.result;

import de.soldato.web.model.BaseObject;
import de.soldato.web.model.connection.Departure;
import de.soldato.web.model.place.Station;

import java.util.ArrayList;
import java.util.List;

public class DepartureResult extends BaseObject {

  public enum Status {
    OK,
    EMPTY_RESULT,
    STATION_UNKNOWN
  }

  /**
   * Empty by default so that status-only results never return a null list.
   */
  private List<Departure> departures = new ArrayList<>();
  private Status status;
  private Station station;

  public DepartureResult(Status status) {
    this.status = status;
  }

  public DepartureResult(Status status, Station station, List<Departure> departures) {
    this.status = status;
    this.station = station;
    this.departures = departures;
  }

  public Status getStatus() {
    return status;
  }

  public Station getStation() {
    return station;
  }

  public List<Departure> getDepartures() {
    return departures;
  }

  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder("DepartureResult{");
    sb.append("status=").append(status);
    sb.append(", station=").append(station);
    sb.append(", departures=").append(departures);
    sb.append('}');
    return sb.toString();
  }
}
