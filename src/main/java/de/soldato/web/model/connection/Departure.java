/*
 * Holds one departure: its line, its destination text, a planned time and a predicted time. There
 * are no setters, so values are fixed at construction. Because BaseObject compares every field by
 * reflection, two departures with the same line and planned time but different predicted times are
 * not equal.
 */
package de.soldato.web.model.connection;

import de.soldato.web.model.BaseObject;

import java.util.Date;

/**
 * A departure.
 */
public class Departure extends BaseObject {
    private Line line;
    private String destination;
    private Date plannedTime;
    private Date predictedTime;

    /**
     * Any argument may be null, since nothing here checks; toString then prints "null" for it.
     */
    public Departure(Line line, String destination, Date plannedTime, Date predictedTime) {
        this.line = line;
        this.destination = destination;
        this.plannedTime = plannedTime;
        this.predictedTime = predictedTime;
    }

    public Line getLine() {
        return line;
    }

    public String getDestination() {
        return destination;
    }

    public Date getPlannedTime() {
        return plannedTime;
    }

    public Date getPredictedTime() {
        return predictedTime;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("Departure{");
        sb.append("line=").append(line);
        sb.append(", destination='").append(destination).append('\'');
        sb.append(", plannedTime=").append(plannedTime);
        sb.append(", predictedTime=").append(predictedTime);
        sb.append('}');
        return sb.toString();
    }
}
