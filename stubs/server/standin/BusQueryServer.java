/*
 * Stands in for a city's bus query server (TCP, the frame of net.ServiceThread, both ways:
 * 0xAA 0x55 | cmd | status | body length (2 bytes, big endian) | GBK body | XOR of cmd..body end).
 * It answers from the route network in data/routes.txt: 0x55 transfer solutions "from|to"
 * (direct ones, then one-change ones, computed), 0x01 route stations "routeId|upAndDown|lineName",
 * 0x53 routes of a line "lineName"; status 1 with an empty body when nothing is found. An unknown
 * command or a bad frame closes the connection.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class BusQueryServer {
    private static final Charset GBK = Charset.forName("GBK");

    /** One bus line ridden one way: stations in riding order. */
    private static class Ride {
        String routeId;
        int upAndDown;
        String lineName;
        List<String> stations;
    }

    private static List<Ride> rides;

    static void load() throws IOException {
        rides = new ArrayList<>();
        for (String[] line : StandInServers.lines("routes.txt")) {
            for (int upAndDown = 0; upAndDown < 2; upAndDown++) {
                Ride ride = new Ride();
                ride.routeId = line[0];
                ride.upAndDown = upAndDown;
                ride.lineName = line[1];
                ride.stations = new ArrayList<>(Arrays.asList(line).subList(2, line.length));
                if (upAndDown == 1) {
                    Collections.reverse(ride.stations);
                }
                rides.add(ride);
            }
        }
    }

    /** Listens on 127.0.0.1 (daemon threads); returns the port. */
    static int start() throws IOException {
        ServerSocket server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    Socket socket = server.accept();
                    Thread t = new Thread(() -> serve(socket));
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    return;
                }
            }
        });
        accept.setDaemon(true);
        accept.start();
        return server.getLocalPort();
    }

    private static void serve(Socket socket) {
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            while (true) {
                int first = in.read();
                if (first < 0) {
                    return;
                }
                if (first != 0xAA || in.readUnsignedByte() != 0x55) {
                    return;
                }
                int cmd = in.readUnsignedByte();
                int status = in.readUnsignedByte();
                int length = in.readUnsignedShort();
                if (length > 256 - 7) {
                    return;
                }
                byte[] body = new byte[length];
                in.readFully(body);
                int xor = cmd ^ status ^ (length >> 8) ^ (length & 0xFF);
                for (byte b : body) {
                    xor ^= b & 0xFF;
                }
                if (in.readUnsignedByte() != xor) {
                    return;
                }
                String answer;
                synchronized (StandInServers.LOCK) {
                    answer = answer(cmd, new String(body, GBK));
                }
                if (answer == null) {
                    return;
                }
                out.write(frame(cmd, answer.isEmpty() ? 1 : 0, answer.getBytes(GBK)));
                out.flush();
            }
        } catch (IOException e) {
            // the app closed the connection (QueryThread closes with SO_LINGER 0: a reset)
        }
    }

    static byte[] frame(int cmd, int status, byte[] body) {
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(0xAA);
        frame.write(0x55);
        frame.write(cmd);
        frame.write(status);
        frame.write(body.length >> 8);
        frame.write(body.length & 0xFF);
        frame.write(body, 0, body.length);
        int xor = 0;
        byte[] bytes = frame.toByteArray();
        for (int i = 2; i < bytes.length; i++) {
            xor ^= bytes[i] & 0xFF;
        }
        frame.write(xor);
        return frame.toByteArray();
    }

    /** The answer body ("" = no result), or null for an unknown command. */
    private static String answer(int cmd, String request) {
        String[] f = request.split("\\|", -1);
        StringBuilder out = new StringBuilder();
        if (cmd == 0x55 && f.length == 2) {
            for (String solution : solutions(f[0], f[1])) {
                out.append(solution).append('\n');
            }
        } else if (cmd == 0x01 && f.length == 3) {
            for (Ride ride : rides) {
                if (ride.routeId.equals(f[0]) && String.valueOf(ride.upAndDown).equals(f[1]) && ride.lineName.equals(f[2])) {
                    for (int i = 0; i < ride.stations.size(); i++) {
                        out.append(i + 1).append(',').append(ride.stations.get(i)).append(',').append(ride.lineName).append('\n');
                    }
                }
            }
        } else if (cmd == 0x53 && f.length == 1) {
            for (Ride ride : rides) {
                if (ride.lineName.equals(f[0])) {
                    out.append(ride.routeId).append(',').append(ride.upAndDown).append(',').append(ride.lineName).append(',')
                            .append(ride.stations.get(0)).append(',').append(ride.stations.get(ride.stations.size() - 1)).append('\n');
                }
            }
        } else if (cmd != 0x55 && cmd != 0x01 && cmd != 0x53) {
            return null;
        }
        return out.length() == 0 ? "" : out.substring(0, out.length() - 1);
    }

    /** Direct solutions, then one-change ones by stops ridden; each "leg;leg". */
    private static List<String> solutions(String from, String to) {
        List<String> direct = new ArrayList<>();
        List<Object[]> change = new ArrayList<>();
        if (from.equals(to)) {
            return direct;
        }
        for (Ride first : rides) {
            int i = first.stations.indexOf(from);
            if (i < 0) {
                continue;
            }
            if (first.stations.indexOf(to) > i) {
                direct.add(leg(first, i, first.stations.indexOf(to)));
                continue;
            }
            for (int k = i + 1; k < first.stations.size(); k++) {
                String at = first.stations.get(k);
                for (Ride second : rides) {
                    int m = second.stations.indexOf(at);
                    int n = second.stations.indexOf(to);
                    int boardFrom = second.stations.indexOf(from);
                    // a change onto another line that the traveller could not have boarded at "from"
                    if (!second.lineName.equals(first.lineName) && m >= 0 && n > m && !(boardFrom >= 0 && boardFrom < n)) {
                        change.add(new Object[]{(k - i) + (n - m), leg(first, i, k) + ";" + leg(second, m, n)});
                    }
                }
            }
        }
        change.sort(Comparator.comparingInt(c -> (Integer) c[0]));
        for (Object[] c : change) {
            direct.add((String) c[1]);
        }
        return direct;
    }

    private static String leg(Ride ride, int board, int alight) {
        return ride.routeId + "," + ride.upAndDown + "," + ride.lineName + "," + ride.stations.get(board) + ","
                + ride.stations.get(alight) + "," + (alight - board);
    }
}
