/*
 * Stand-in for an NTP time source: answers SNTP requests on a loopback UDP port from this
 * machine's clock, plus an offset that a run or test may set to try clock drift.
 */
package standin;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public class TimeServer {
    private static final long SECONDS_1900_TO_1970 = 2208988800L;

    private final DatagramSocket socket;
    /** Milliseconds by which this time source runs ahead of the machine's clock. */
    public volatile long offset;

    TimeServer(int port) throws IOException {
        socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        Thread thread = new Thread(this::serve, "ntp-stand-in");
        thread.setDaemon(true);
        thread.start();
    }

    public int port() {
        return socket.getLocalPort();
    }

    void stop() {
        socket.close();
    }

    private void serve() {
        byte[] buffer = new byte[48];
        while (!socket.isClosed()) {
            try {
                DatagramPacket request = new DatagramPacket(buffer, buffer.length);
                socket.receive(request);
                long received = System.currentTimeMillis() + offset;
                byte[] answer = new byte[48];
                answer[0] = (byte) ((buffer[0] & 0x38) | 4); // the client's version, mode 4: server
                // Stratum 1 with the reference ID left zero, unlike a real stratum-1 NTP server,
                // which names its clock source there.
                answer[1] = 1; // stratum 1
                System.arraycopy(buffer, 40, answer, 24, 8); // originate: the client's transmit time
                putTime(answer, 16, received);
                putTime(answer, 32, received);
                putTime(answer, 40, System.currentTimeMillis() + offset);
                socket.send(new DatagramPacket(answer, answer.length, request.getSocketAddress()));
            } catch (IOException e) {
                // closed, or a broken request: go on with the next
            }
        }
    }

    private static void putTime(byte[] packet, int at, long millis) {
        long seconds = millis / 1000 + SECONDS_1900_TO_1970;
        long fraction = (millis % 1000) * 0x100000000L / 1000;
        for (int i = 0; i < 4; i++) {
            packet[at + i] = (byte) (seconds >>> (24 - 8 * i));
            packet[at + 4 + i] = (byte) (fraction >>> (24 - 8 * i));
        }
    }
}
