/*
 * Encodes each request body as GBK text and hands it, with its command code, to a new QueryThread,
 * one thread per request. The answers come back through the handler given at construction.
 */
package com.telnetro.bus.task;

import android.os.Handler;

import com.telnetro.bus.bean.Route;
import com.telnetro.bus.net.QueryThread;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

/** Requests to the current city's bus query server; each answer reaches the handler as com.telnetro.app.tcp0x.. */
public class TcpRequestTask {
    private final Handler mHandler;

    public TcpRequestTask(Handler handler) {
        mHandler = handler;
    }

    public void tcpRequestTransferSolution(String from, String to) {
        // The body joins the two stations with "|", for example "A|B".
        request(0x55, from + "|" + to);
    }

    public void tcpRequestRoute(String lineName) {
        request(0x53, lineName);
    }

    public void tcpRequestRouteStation(Route route) {
        request(0x01, route.getRouteId() + "|" + route.getUpAndDown() + "|" + route.getLineName());
    }

    private void request(int cmd, String body) {
        byte[] bytes = body.getBytes(Charset.forName("GBK"));
        // The buffer is sized by the encoded bytes rather than the characters, since GBK takes two
        // bytes for each Chinese character.
        ByteBuffer req = ByteBuffer.allocate(bytes.length);
        req.put(bytes);
        new QueryThread(mHandler, cmd, req).start();
    }
}
