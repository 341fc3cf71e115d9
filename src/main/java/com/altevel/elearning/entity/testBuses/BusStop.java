package com.altevel.elearning.entity.testBuses;

import java.util.List;

/**
 * Parada con su nombre y los números de las líneas que pasan por ella ("1" a "5").
 */
public class BusStop {
    private String name;
    private List<String> lines;

    public BusStop(String name, List<String> lines) {
        super();
        this.name = name;
        this.lines = lines;
    }

    public String getName() {
        return name;
    }

    public List<String> getLines() {
        return lines;
    }
}
