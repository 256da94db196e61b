/*
 * Station models a transit stop identified by an Integer id, with an optional name, city, point,
 * dvbName and the set of transports serving it. Equality and hashing use the id alone. Ordering
 * uses a German collator over name plus city, falling back to name only or to id when parts are
 * missing. displayName adds the city in brackets unless the name already contains it or the city
 * contains "Dresden".
 */
package de.soldato.web.model.place;

import de.soldato.web.model.BaseObject;
import de.soldato.web.model.type.Transport;

import java.text.Collator;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class Station extends BaseObject implements Comparable<Station> {

  /**
   * Starts as an empty insertion-ordered set, but every constructor taking a set replaces it with
   * the caller's instance, which may be null; hasTransport allows for that.
   */
  private Set<Transport> transports = new LinkedHashSet<>();

  private Integer id;
  private String name;
  private String city;
  private Point point;
  private String dvbName;

  public Station(Integer id) {
    this.id = id;
  }

  public Station(Integer id, String name) {
    this.id = id;
    this.name = name;
  }

  public Station(Integer id, String name, String city) {
    this.id = id;
    this.name = name;
    this.city = city;
  }

  public Station(Integer id, String name, String city, Point point) {
    this.id = id;
    this.name = name;
    this.city = city;
    this.point = point;
  }

  public Station(Integer id, String name, String city, String dvbName) {
    this.id = id;
    this.name = name;
    this.city = city;
    this.dvbName = dvbName;
  }

  public Station(Integer id, String name, String city, String dvbName, Point point, Set<Transport> transports) {
    this.id = id;
    this.name = name;
    this.city = city;
    this.dvbName = dvbName;
    this.point = point;
    this.transports = transports;
  }

  public Station(Integer id, String name, String city, String dvbName, Set<Transport> transports) {
    this.id = id;
    this.name = name;
    this.city = city;
    this.dvbName = dvbName;
    this.transports = transports;
  }

  public Station(Integer id, String name, String city, Set<Transport> transports) {
    this.id = id;
    this.name = name;
    this.city = city;
    this.transports = transports;
  }

  public Station(Integer id, String name, Set<Transport> transports) {
    this.id = id;
    this.name = name;
    this.transports = transports;
  }

  /**
   * Unboxes id, so a Station built with a null id throws NullPointerException here.
   */
  public int getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public String getCity() {
    return city;
  }

  public String getDvbName() {
    return dvbName;
  }

  public Point getPoint() {
    return point;
  }

  public Set<Transport> getTransports() {
    return transports;
  }

  /**
   * Example: name "Hauptbahnhof" with city "Freital" gives "Hauptbahnhof (Freital)"; a null city,
   * a city containing "Dresden" in any case, or a name already containing the city gives the bare
   * name.
   */
  public String displayName() {
    return city != null &&
        !StringUtils.contains(name, city) &&
        !StringUtils.containsIgnoreCase(city, "Dresden") ? name + " (" + city + ")" : name;
  }

  @Override
  public int compareTo(Station other) {

    String value1;
    String value2;

    // The mode depends on both stations together: "Post" in "Pirna" against "Post" in "Dresden"
    // compares "PostPirna" with "PostDresden"; a null city on either side compares names only; a
    // null name compares ids as decimal strings, so 10 sorts before 9.
    if (name != null && city != null && other.name != null && other.city != null) {
      value1 = name + city;
      value2 = other.name + other.city;
    } else if (name != null && other.name != null) {
      value1 = name;
      value2 = other.name;
    } else {
      value1 = String.valueOf(id);
      value2 = String.valueOf(other.id);
    }

    // The German collator places umlauts next to their base letters instead of ordering by raw
    // code point; a collator is fetched on every call.
    return Collator.getInstance(Locale.GERMANY).compare(value1, value2);
  }

  @Override
  public boolean equals(Object other) {

    Station otherStation = other instanceof Station ? (Station) other : null;

    // A null or non-Station argument gives false; a null id on this instance throws.
    return otherStation != null && id.equals(otherStation.id);
  }

  @Override
  public int hashCode() {
    // Agrees with equals because both use only id.
    return id;
  }

  public boolean hasTransport(Transport transport) {

    // A linear scan using equals; a null or empty set gives false.
    if (transports != null) {
      for (Transport t : transports) {
        if (t.equals(transport)) {
          return true;
        }
      }

    }

    return false;
  }


  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder("Station{");
    sb.append("id=").append(id);
    sb.append(", name='").append(name).append('\'');
    sb.append(", city='").append(city).append('\'');
    sb.append(", dvbName='").append(dvbName).append('\'');
    sb.append(", point=").append(point);
    sb.append(", transports=").append(transports);
    sb.append('}');
    return sb.toString();
  }
}
