/*
 * Plain holder of a city's name and its server address, stored in the settings as JSON by
 * AppBundle; the port is kept as text.
 */
package com.telnetro.bus.bean;

/** A city and the address of its bus query server. */
public class City {
    private String name;
    private String serverIP;
    private String serverPort;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getServerIP() {
        return serverIP;
    }

    public void setServerIP(String serverIP) {
        this.serverIP = serverIP;
    }

    public String getServerPort() {
        return serverPort;
    }

    public void setServerPort(String serverPort) {
        this.serverPort = serverPort;
    }
}
