/*
 * Stands in for the bus app's API server (OkHttpRequest.BASE_URL, ".../AppApiServer"): install and
 * use reports, message book and complaint posts, the newest app version and the city list, each
 * answered as {"code":0,"msg":...,"data":...} (code != 0 = refused). Versions and cities come from
 * data/versions.txt and data/cities.txt; the cities' query server is the stand-in bus server.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AppApiServer {
    private static List<String[]> versions;
    private static List<String[]> cities;
    /** What the app reported and posted: "AppInstall", "AppUse", "Suggest", "Complaint" with their JSON. */
    public static final List<String> received = new ArrayList<>();

    static void load() throws IOException {
        versions = StandInServers.lines("versions.txt");
        cities = StandInServers.lines("cities.txt");
        received.clear();
    }

    static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (!path.startsWith("/AppApiServer/api/")) {
            StandInServers.reply(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        String name = path.substring("/AppApiServer/api/".length());
        // Suggest and Complaint come as the form field "data", the others as a JSON body.
        boolean form = name.equals("Suggest") || name.equals("Complaint");
        String json = form ? StandInServers.form(exchange).get("data") : StandInServers.body(exchange);
        JSONObject request;
        try {
            request = JSON.parseObject(json);
        } catch (Exception e) {
            request = null;
        }
        JSONObject answer = new JSONObject(true);
        synchronized (StandInServers.LOCK) {
            if (request == null) {
                answer(answer, 1, "请求格式错误");
            } else if (name.equals("AppInstall") || name.equals("AppUse")) {
                received.add(name + " " + json);
                answer(answer, 0, "ok");
            } else if (form) {
                String content = request.getString("content");
                if (content == null || content.trim().isEmpty()) {
                    answer(answer, 1, "内容为空");
                } else {
                    received.add(name + " " + json);
                    answer(answer, 0, "提交成功");
                }
            } else if (name.equals("AppVersion")) {
                String[] version = null;
                for (String[] v : versions) {
                    if (v[0].equals(request.getString("appId"))) {
                        version = v;
                    }
                }
                if (version == null) {
                    answer(answer, 1, "无此应用");
                } else {
                    JSONObject data = new JSONObject(true);
                    data.put("versionCode", Integer.parseInt(version[1]));
                    data.put("versionName", version[2]);
                    data.put("downloadUrl", "http://127.0.0.1:" + StandInServers.apiPort + "/AppApiServer" + version[3]);
                    answer(answer, 0, "ok").put("data", data);
                }
            } else if (name.equals("CityList")) {
                JSONArray data = new JSONArray();
                for (String[] c : cities) {
                    JSONObject city = new JSONObject(true);
                    city.put("name", c[0]);
                    city.put("serverIP", c[1]);
                    city.put("serverPort", String.valueOf(StandInServers.busPort));
                    data.add(city);
                }
                answer(answer, 0, "ok").put("data", data);
            } else {
                StandInServers.reply(exchange, 404, "text/plain", new byte[0]);
                return;
            }
        }
        StandInServers.replyJson(exchange, answer.toJSONString());
    }

    private static JSONObject answer(JSONObject answer, int code, String msg) {
        answer.put("code", code);
        answer.put("msg", msg);
        return answer;
    }
}
