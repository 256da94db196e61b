/*
 * Enumerates transport modes, grouped into city, wide-range and special kinds, with UNKNOWN first.
 * Station holds a set of them, and TransportComparator orders them by name rather than by
 * declaration order.
 */
package de.soldato.web.model.type;

public enum Transport {

  UNKNOWN,

  // =====================================
  //  City Trips
  // =====================================

  BUS,
  TRAM,
  SUBWAY,

  // =====================================
  //  Wide Range Trips
  // =====================================

  INTERCITY_TRAIN,
  REGIONAL_TRAIN,
  CITY_TRAIN,

  // =====================================
  //  Special Trips
  // =====================================

  FERRY,
  ALITA,
  ROPE_WAY,
  OVERHEAD_RAILWAY;

}
