/*
 * Stands in for the e-card order server (Constants.BASE_URL, ".../wuzhong"). (being written)
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

class OrderServer {
    static void load() throws IOException {
    }

    static void handle(HttpExchange exchange) throws IOException {
        StandInServers.reply(exchange, 404, "text/plain", new byte[0]);
    }
}
