/*
 * Plain holder for one direction of a bus line, filled field by field from a comma-separated line
 * of the server's answer. AppBundle keeps the current one, and its id, direction and line name
 * form the body of a station request.
 */
package com.telnetro.bus.bean;

/** One direction of a line (upAndDown 0 = up, 1 = down). */
public class Route {
    private String routeId;
    private int upAndDown;
    private String lineName;
    private String firstStation;
    private String lastStation;

    public String getRouteId() {
        return routeId;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    public int getUpAndDown() {
        return upAndDown;
    }

    public void setUpAndDown(int upAndDown) {
        this.upAndDown = upAndDown;
    }

    public String getLineName() {
        return lineName;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    public String getFirstStation() {
        return firstStation;
    }

    public void setFirstStation(String firstStation) {
        this.firstStation = firstStation;
    }

    public String getLastStation() {
        return lastStation;
    }

    public void setLastStation(String lastStation) {
        this.lastStation = lastStation;
    }
}
