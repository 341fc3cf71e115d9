/*
 * Plain holder for a bus line with a number, a name and an optional subtitle; Bus instances refer
 * to it.
 */
package com.altevel.elearning.entity.testBuses;

public class BusLine {
    private int number;
    private String lineName;
    private String subtitle;

    public BusLine(int number, String lineName, String subtitle) {
        super();
        this.number = number;
        this.lineName = lineName;
        this.subtitle = subtitle;
    }

    /**
     * Leaves subtitle null, so callers of getSubtitle must allow for lines built with this
     * constructor.
     */
    public BusLine(int number, String lineName) {
        super();
        this.number = number;
        this.lineName = lineName;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getLineName() {
        return lineName;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
}
