/*
 * Plain holder for one bus departure: the line label, the departure hour as text and the BusLine
 * it belongs to, all settable after construction.
 */
package com.altevel.elearning.entity.testBuses;

public class Bus {
    private String line;
    private BusLine busLine;
    private String hour;

    /**
     * The parameter order puts hour before busLine.
     */
    public Bus(String line, String hour, BusLine busLine) {
        super();
        this.line = line;
        this.busLine = busLine;
        this.hour = hour;
    }

    public String getLine() {
        return line;
    }

    public void setLine(String line) {
        this.line = line;
    }

    public BusLine getBusLine() {
        return busLine;
    }

    public void setBusLine(BusLine busLine) {
        this.busLine = busLine;
    }

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }
}
