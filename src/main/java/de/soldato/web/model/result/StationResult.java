/*
 * Pairs a station search's constraint text with the matching stations and an OK or EMPTY_RESULT
 * status. The two-argument constructor leaves the list empty; the three-argument one keeps the
 * caller's list.
 */
package de.soldato.web.model.result;

import de.soldato.web.model.BaseObject;
import de.soldato.web.model.place.Station;

import java.util.ArrayList;
import java.util.List;

public class StationResult extends BaseObject {

  public enum Status {
    OK,
    EMPTY_RESULT
  }

  private List<Station> stations = new ArrayList<>();
  private Status status;
  /**
   * The query text, echoed back and printed first by toString.
   */
  private String constraint;

  public StationResult(Status status, String constraint) {
    this.status = status;
    this.constraint = constraint;
  }

  public StationResult(Status status, String constraint, List<Station> stations) {
    this.status = status;
    this.constraint = constraint;
    this.stations = stations;
  }

  public Status getStatus() {
    return status;
  }

  public String getConstraint() {
    return constraint;
  }

  public List<Station> getStations() {
    return stations;
  }

  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder("StationResult{");
    sb.append("constraint='").append(constraint).append('\'');
    sb.append(", status=").append(status);
    sb.append(", stations=").append(stations);
    sb.append('}');
    return sb.toString();
  }


}
