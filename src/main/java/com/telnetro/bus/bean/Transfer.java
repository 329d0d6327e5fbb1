/*
 * Immutable leg of a transfer solution, built from the six comma-separated fields of one leg in
 * the server's solution answer.
 */
package com.telnetro.bus.bean;

/** One leg of a transfer solution: ride routeName from beginStation to endStation. */
public class Transfer {
    private String routeId;
    /**
     * 0 is shown as up and any other value as down.
     */
    private int upAndDown;
    private String routeName;
    private String beginStation;
    private String endStation;
    /**
     * The number of stops ridden on this leg; the solution rows add it up over all legs.
     */
    private int stationCount;

    public Transfer(String routeId, int upAndDown, String routeName, String beginStation, String endStation, int stationCount) {
        this.routeId = routeId;
        this.upAndDown = upAndDown;
        this.routeName = routeName;
        this.beginStation = beginStation;
        this.endStation = endStation;
        this.stationCount = stationCount;
    }

    public String getRouteId() {
        return routeId;
    }

    public int getUpAndDown() {
        return upAndDown;
    }

    public String getRouteName() {
        return routeName;
    }

    public String getBeginStation() {
        return beginStation;
    }

    public String getEndStation() {
        return endStation;
    }

    public int getStationCount() {
        return stationCount;
    }
}
