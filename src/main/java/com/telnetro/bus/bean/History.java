package com.telnetro.bus.bean;

/** A row of table history: a past search (type 1) or a followed pair (type 5). */
public class History {
    private String beginStation;
    private String endStation;

    public History(String beginStation, String endStation) {
        this.beginStation = beginStation;
        this.endStation = endStation;
    }

    public String getBeginStation() {
        return beginStation;
    }

    public String getEndStation() {
        return endStation;
    }
}
