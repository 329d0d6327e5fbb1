/*
 * Static store shared across screens. The city is written to the settings as JSON and parsed back
 * on each read, while the solution, station and line lists and the current route live only in
 * memory. The server reader thread swaps in whole new lists through the setters, and screens read
 * them after the answer's notice.
 */
package com.telnetro.bus.bean;

import com.telnetro.bus.R;
import com.telnetro.bus.app.AppContext;
import com.telnetro.bus.utils.JsonUtil;
import com.telnetro.bus.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

/** The app's shared state: the chosen city (kept in the settings) and the last answers of the bus query server. */
public class AppBundle {
    /**
     * The lists start empty rather than null, so a screen reading before the first answer sees no
     * rows.
     */
    private static List<List<Transfer>> lstSolution = new ArrayList<>();
    private static List<Station> lstStation = new ArrayList<>();
    private static List<Route> lstLine = new ArrayList<>();
    private static Route currentRoute;
    private static int languageType;

    public static boolean isProduct() {
        return true;
    }

    /** The chosen city, null when none has been chosen. */
    public static City getCurrentCityInfo() {
        // An empty stored string means no city has been chosen; any other text is parsed as City
        // JSON.
        String json = PreferenceUtil.getString("city", "");
        return json.isEmpty() ? null : JsonUtil.fromJson(json, City.class);
    }

    public static void setCurrentCityInfo(City city) {
        PreferenceUtil.putString("city", JsonUtil.toJson(city));
    }

    public static String getDefaultCityName() {
        return AppContext.getInstance().getString(R.string.default_city);
    }

    public static void setLanguageType(int type) {
        languageType = type;
    }

    public static List<List<Transfer>> getLstSolution() {
        return lstSolution;
    }

    /**
     * The list is replaced, not merged, so code still holding the old list keeps seeing the old
     * data.
     */
    public static void setLstSolution(List<List<Transfer>> lst) {
        lstSolution = lst;
    }

    public static List<Station> getLstStation() {
        return lstStation;
    }

    public static void setLstStation(List<Station> lst) {
        lstStation = lst;
    }

    public static List<Route> getLstLine() {
        return lstLine;
    }

    public static void setLstLine(List<Route> lst) {
        lstLine = lst;
    }

    public static Route getCurrentRoute() {
        return currentRoute;
    }

    public static void setCurrentRoute(Route route) {
        currentRoute = route;
    }
}
