/*
 * Runs one request-and-reply exchange over TCP on its own thread, using the server address of the
 * current city. run opens the socket and streams, sends a single packed command, then reads frames
 * until one ends the exchange, and reports failures through the handler. initSockAndStream fills
 * the socket and stream fields and closeSockAndStream empties them. That close always runs when
 * run finishes, so each thread instance serves exactly one exchange.
 */
package com.telnetro.bus.net;

import android.os.Handler;

import com.telnetro.bus.bean.AppBundle;
import com.telnetro.bus.bean.City;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;

public class QueryThread extends ServiceThread {
    private final static String THIS_FILE = QueryThread.class.getSimpleName();
    
    private Socket                  vcaSocket;
    private DataInputStream         vcaIS;
    private DataOutputStream        vcaOS;
    private ByteBuffer              mReq;
    private int                     mCmd;
    
    public QueryThread(Handler eHandler, int cmd, ByteBuffer req) {
        super(THIS_FILE);
        mCmd = cmd;
        mReq = req;
        mHandler = eHandler;
    }
    
    /**
     * Returns 0 once connected and -4 on any other I/O failure. It returns -6 when there is no
     * current city or the host cannot be resolved; UnknownHostException is caught first, so the
     * result stays -6. A non-numeric port throws NumberFormatException, which passes through to
     * run's outer catch.
     */
    public int	initSockAndStream() {
        int result = -6;

        try {
        	vcaSocket = new Socket();
  		    City city = AppBundle.getCurrentCityInfo();
  		    
  		    if (city != null) {
	  		    String szIP = city.getServerIP();
	  		    int port = Integer.parseInt(city.getServerPort());
	  		    SocketAddress remoteAddr = new InetSocketAddress(szIP, port);
	  		    vcaSocket.connect(remoteAddr, 10000);
	  		    
	            // The streams are only created while their fields are null; closeSockAndStream
	            // nulls them, so the next connection gets a fresh pair.
	            if (vcaIS == null) {
	                this.vcaIS = new DataInputStream(this.vcaSocket.getInputStream());
	            }
	                
	            if (vcaOS == null) {
	                this.vcaOS = new DataOutputStream(this.vcaSocket.getOutputStream());
	            }
	                
	            // With a 30-second read timeout, a blocking read throws SocketTimeoutException
	            // instead of hanging. Linger with 0 makes close reset the connection rather than
	            // wait for unsent data.
	            vcaSocket.setSoTimeout(30000);
	            vcaSocket.setSoLinger(true, 0);
	            vcaSocket.setKeepAlive(true);
	            
	            result = 0;
	  		}

        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            result = -4;
        }

        return result;
    }
    
    /**
     * Synchronized like sendData, so a close cannot interleave with a write. Each resource is
     * closed in its own try block, so one failure does not keep the others open.
     */
    public synchronized void	closeSockAndStream() {
        if (this.vcaIS != null) {
            try {
                vcaIS.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            this.vcaIS = null;
        }
        
        if (this.vcaOS != null) {
            try {
                vcaOS.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            this.vcaOS = null;
        }
        
        if (this.vcaSocket != null) {
            try {
                vcaSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            this.vcaSocket = null;
        }
    }
    
	@Override
	public void run() {
		try {
			// Any nonzero result from connecting or sending posts message 1 and returns; the
			// finally block still closes the socket.
			if (initSockAndStream() != 0) {
				sendMsgToHandler(1, "com.telnetro.app.tcp0x101");
				return;
			}
			
			if (sendRequest(mCmd, mReq) != 0) {
				sendMsgToHandler(1, "com.telnetro.app.tcp0x101");
				return;
			}
			
			while (!isInterrupted()) {
                try {
                	int rc = readAndParseShdFrame(vcaIS);
                	
    				// A result of 2 hands the frame to processShdFrameBundle and ends the loop. A
    				// result of 0 or below, other than -5, is stored in vcaLastError and also ends
    				// it. A result of 3 posts the second message string. Any other value, such as
    				// 1 or -5, reads again; for example -5, -5, 2 reads three frames.
    				if (rc == 2) {
                        rc = processShdFrameBundle();
                        if (rc < 0 && rc != -5) {
                        	vcaLastError = rc;
                        }
                        return;
                    } else if (rc <=0 && rc != -5) {
                        vcaLastError = rc;
                        return;
                    } else if (rc == 3) {
        				sendMsgToHandler(1, "com.telnetro.app.tcp0x102");
                        return;
                    }
                    
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
        }  catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeSockAndStream();
        }
	}
	
    /**
     * Packs the command with the first position() bytes of the request's backing array into a new
     * 256-byte buffer. The caller must leave the request's position at the end of its data, not
     * flip it.
     */
    public int sendRequest(int cmd, ByteBuffer vcaSndBuffer) {
        ByteBuffer vcaReqBuffer = ByteBuffer.allocate(256);
        packMainBoardNormal(cmd, vcaSndBuffer.array(), vcaSndBuffer.position(), vcaReqBuffer);
        return sendData(vcaReqBuffer.array(), vcaReqBuffer.position());
    } 
    
    /**
     * Returns -7 if the write fails and 0 otherwise.
     */
    public synchronized int sendData(byte[] buf, int bufLen) {
        try {
            vcaOS.write(buf, 0, bufLen);
        } catch (IOException e) {
            e.printStackTrace();
            return -7;
        }

        return 0;
    }
}
