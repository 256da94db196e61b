/*
 * Labels a part as either a trip or a footway.
 */
package de.soldato.web.model.type;

public enum PartType {

  TRIP,
  FOOTWAY
}
