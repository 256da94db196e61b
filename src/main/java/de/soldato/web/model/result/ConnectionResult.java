/*
 * Carries the outcome of a connection search from one station, through an optional via station, to
 * another: the connections found and a Status telling whether it succeeded, was empty, or which
 * station was unknown. The status-only constructor leaves id and the stations null and the list
 * empty.
 */
package de.soldato.web.model.result;

import de.soldato.web.model.BaseObject;
import de.soldato.web.model.connection.Connection;
import de.soldato.web.model.place.Station;

import java.util.ArrayList;
import java.util.List;

public class ConnectionResult extends BaseObject {

  /**
   * Empty by default, so a status-only result still returns a non-null list; the full constructor
   * keeps whatever list it is given, null included.
   */
  private List<Connection> connections = new ArrayList<>();
  private Status status;
  private Integer id;
  private Station from;
  private Station via;
  private Station to;

  public ConnectionResult(Status status) {
    this.status = status;
  }

  public ConnectionResult(Status status, Integer id, Station from, Station via, Station to, List<Connection> connections) {

    this.status = status;
    this.id = id;
    this.from = from;
    this.via = via;
    this.to = to;
    this.connections = connections;
  }

  public Status getStatus() {
    return status;
  }

  public Integer getId() {
    return id;
  }

  public Station getFrom() {
    return from;
  }

  public Station getVia() {
    return via;
  }

  public Station getTo() {
    return to;
  }

  public List<Connection> getConnections() {
    return connections;
  }

  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder("ConnectionResult{");
    sb.append("status=").append(status);
    sb.append(", id=").append(id);
    sb.append(", from=").append(from);
    sb.append(", via=").append(via);
    sb.append(", to=").append(to);
    sb.append(", connections=").append(connections);
    sb.append('}');
    return sb.toString();
  }

  /**
   * The three UNKNOWN values tell which of from, via or to could not be resolved.
   */
  public enum Status {
    OK,
    EMPTY_RESULT,
    FROM_STATION_UNKNOWN,
    VIA_STATION_UNKNOWN,
    TO_STATION_UNKNOWN
  }
}
