/*
 * Immutable stop of a line as parsed from the server's station answer: its number, its name and
 * its line, all kept as text.
 */
package com.telnetro.bus.bean;

public class Station {
    private String stationNo;
    private String stationName;
    private String lineName;

    public Station(String stationNo, String stationName, String lineName) {
        this.stationNo = stationNo;
        this.stationName = stationName;
        this.lineName = lineName;
    }

    public String getStationNo() {
        return stationNo;
    }

    public String getStationName() {
        return stationName;
    }

    public String getLineName() {
        return lineName;
    }
}
