/*
 * Holds one leg of a connection, either a ride on a line or a walk between stations. Which
 * constructor is called fixes the type and decides which optional fields are filled; the rest stay
 * null. Connection reads the planned times of the first and last part to get its own departure and
 * arrival.
 */
package de.soldato.web.model.connection;

import de.soldato.web.model.BaseObject;
import de.soldato.web.model.place.Station;
import de.soldato.web.model.type.PartType;

import java.util.Date;

public class Part extends BaseObject {

    /**
     * Set only by the constructors, to TRIP or FOOTWAY. Callers should check it before reading the
     * fields that only one kind fills.
     */
    private PartType type;
    private Station departure;
    private Station arrival;
    private Date plannedDepartureTime;
    private Date plannedArrivalTime;
    private Line tripLine;
    private String tripDestination;
    private Boolean secureExchange;
    private String info;
    private Integer footwayMin;

    /**
     * A ride leg: it sets the line, destination, secureExchange and info, and footwayMin stays
     * null.
     */
    public Part(Station departure, Station arrival, Date plannedDepartureTime, Date plannedArrivalTime,
                Line tripLine, String tripDestination, Boolean secureExchange, String info) {
        this.type = PartType.TRIP;
        this.departure = departure;
        this.arrival = arrival;
        this.plannedDepartureTime = plannedDepartureTime;
        this.plannedArrivalTime = plannedArrivalTime;
        this.tripLine = tripLine;
        this.tripDestination = tripDestination;
        this.secureExchange = secureExchange;
        this.info = info;
    }

    /**
     * A walking leg: only footwayMin is filled beyond the shared fields, so tripLine,
     * tripDestination, secureExchange and info stay null.
     */
    public Part(Station departure, Station arrival, Date plannedDepartureTime, Date plannedArrivalTime,
                Integer footwayMin) {
        this.type = PartType.FOOTWAY;
        this.departure = departure;
        this.arrival = arrival;
        this.plannedDepartureTime = plannedDepartureTime;
        this.plannedArrivalTime = plannedArrivalTime;
        this.footwayMin = footwayMin;
    }

    public PartType getType() {
        return type;
    }

    public Station getDeparture() {
        return departure;
    }

    public Station getArrival() {
        return arrival;
    }

    public Date getPlannedDepartureTime() {
        return plannedDepartureTime;
    }

    public Date getPlannedArrivalTime() {
        return plannedArrivalTime;
    }

    public Line getTripLine() {
        return tripLine;
    }

    public String getTripDestination() {
        return tripDestination;
    }

    /**
     * A boxed Boolean, so it has three states; it is null for every footway part. Unboxing it
     * without a check can throw.
     */
    public Boolean getSecureExchange() {
        return secureExchange;
    }

    public String getInfo() {
        return info;
    }

    /**
     * Null for trip parts, so check getType or test for null before unboxing.
     */
    public Integer getFootwayMin() {
        return footwayMin;
    }

    /**
     * Prints every field, including the ones the other part type leaves as "null".
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("Part{");
        sb.append("type=").append(type);
        sb.append(", departure=").append(departure);
        sb.append(", arrival=").append(arrival);
        sb.append(", plannedDepartureTime=").append(plannedDepartureTime);
        sb.append(", plannedArrivalTime=").append(plannedArrivalTime);
        sb.append(", tripLine=").append(tripLine);
        sb.append(", tripDestination='").append(tripDestination).append('\'');
        sb.append(", secureExchange=").append(secureExchange);
        sb.append(", info=").append(info);
        sb.append(", footwayMin=").append(footwayMin);
        sb.append('}');
        return sb.toString();
    }

}
