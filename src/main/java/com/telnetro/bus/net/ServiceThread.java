package com.telnetro.bus.net;

import android.os.Handler;

import com.telnetro.bus.bean.AppBundle;
import com.telnetro.bus.bean.Route;
import com.telnetro.bus.bean.Station;
import com.telnetro.bus.bean.Transfer;

import java.io.DataInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Frames of the bus query server, both directions:
 * 0xAA 0x55 | cmd | status (0 result, 1 no result) | body length (2 bytes, big endian) | body (GBK text) |
 * xor of every byte from cmd to body end.
 */
public abstract class ServiceThread extends Thread {
    static final Charset GBK = Charset.forName("GBK");

    protected Handler mHandler;
    protected int vcaLastError;

    private int mFrameCmd;
    private String mFrameBody;

    public ServiceThread(String name) {
        super(name);
    }

    /** Hands the action to the handler, which passes it to the activity in front. */
    public void sendMsgToHandler(int what, String action) {
        mHandler.sendMessage(mHandler.obtainMessage(what, action));
    }

    public void packMainBoardNormal(int cmd, byte[] body, int bodyLen, ByteBuffer out) {
        out.put((byte) 0xAA).put((byte) 0x55).put((byte) cmd).put((byte) 0).putShort((short) bodyLen).put(body, 0, bodyLen);
        byte xor = 0;
        for (int i = 2; i < out.position(); i++) {
            xor ^= out.get(i);
        }
        out.put(xor);
    }

    /**
     * Reads one frame: 2 whole answer, 3 no result, -5 a byte that does not start a frame (read on),
     * -1 end of stream, -2 xor mismatch.
     */
    public int readAndParseShdFrame(DataInputStream is) throws IOException {
        int b = is.read();
        if (b < 0) {
            return -1;
        }
        if (b != 0xAA || is.readUnsignedByte() != 0x55) {
            return -5;
        }
        byte[] head = new byte[4];
        is.readFully(head);
        byte[] body = new byte[((head[2] & 0xFF) << 8) | (head[3] & 0xFF)];
        is.readFully(body);
        byte xor = 0;
        for (byte h : head) {
            xor ^= h;
        }
        for (byte h : body) {
            xor ^= h;
        }
        if (xor != is.readByte()) {
            return -2;
        }
        if (head[1] == 1) {
            return 3;
        }
        mFrameCmd = head[0] & 0xFF;
        mFrameBody = new String(body, GBK);
        return 2;
    }

    /** Fills AppBundle from the last whole answer and sends com.telnetro.app.tcp0x<cmd>; -3 for an unknown cmd. */
    public int processShdFrameBundle() {
        String[] lines = mFrameBody.isEmpty() ? new String[0] : mFrameBody.split("\n");
        if (mFrameCmd == 0x55) {
            List<List<Transfer>> lstSolution = new ArrayList<>();
            for (String line : lines) {
                List<Transfer> legs = new ArrayList<>();
                for (String leg : line.split(";")) {
                    String[] f = leg.split(",");
                    legs.add(new Transfer(f[0], Integer.parseInt(f[1]), f[2], f[3], f[4], Integer.parseInt(f[5])));
                }
                lstSolution.add(legs);
            }
            AppBundle.setLstSolution(lstSolution);
        } else if (mFrameCmd == 0x01) {
            List<Station> lstStation = new ArrayList<>();
            for (String line : lines) {
                String[] f = line.split(",");
                lstStation.add(new Station(f[0], f[1], f[2]));
            }
            AppBundle.setLstStation(lstStation);
        } else if (mFrameCmd == 0x53 || mFrameCmd == 0xA3) {
            List<Route> lstLine = new ArrayList<>();
            for (String line : lines) {
                String[] f = line.split(",");
                Route route = new Route();
                route.setRouteId(f[0]);
                route.setUpAndDown(Integer.parseInt(f[1]));
                route.setLineName(f[2]);
                route.setFirstStation(f[3]);
                route.setLastStation(f[4]);
                lstLine.add(route);
            }
            AppBundle.setLstLine(lstLine);
        } else {
            return -3;
        }
        sendMsgToHandler(0, String.format("com.telnetro.app.tcp0x%02X", mFrameCmd));
        return 0;
    }
}
