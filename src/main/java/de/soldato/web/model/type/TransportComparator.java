/*
 * Orders transports alphabetically by constant name and puts null first; e.g. null, BUS, FERRY,
 * TRAM.
 */
package de.soldato.web.model.type;

import java.util.Comparator;

public class TransportComparator implements Comparator<Transport> {

  @Override
  public int compare(Transport t1, Transport t2) {

    return t1 == null && t2 == null ? 0 :
        t1 != null && t2 == null ? 1 :
            t1 == null && t2 != null ? -1 :
                t1.name().compareTo(t2.name());
  }
}
