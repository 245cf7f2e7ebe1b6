package nl.brarivan.lib.helper;

import android.util.Log;

import org.apache.commons.net.ntp.NTPUDPClient;
import org.apache.commons.net.ntp.TimeInfo;

import java.net.InetAddress;
import java.time.Duration;

/**
 * Asks an NTP server how far its clock is ahead of this device. The server is the setting
 * sntp.server (host) and sntp.port.
 */
public class SntpClient {
    private static final String TAG = "SntpClient";

    /**
     * Milliseconds by which the server's clock is ahead of this device; 0 when no server answers.
     */
    public static int retreiveTimeOffset() {
        NTPUDPClient client = new NTPUDPClient();
        // Without a timeout, a lost UDP answer would block this call forever.
        client.setDefaultTimeout(Duration.ofSeconds(5));
        try {
            TimeInfo info = client.getTime(InetAddress.getByName(System.getProperty("sntp.server", "pool.ntp.org")),
                    Integer.getInteger("sntp.port", 123));
            // getOffset stays null until computeDetails has run.
            info.computeDetails();
            Long offset = info.getOffset();
            // An int holds offsets only up to about 24.8 days (2^31 ms).
            return offset == null ? 0 : offset.intValue();
        } catch (Exception e) {
            Log.w(TAG, "No time from the NTP server: " + e.getMessage());
            // A failure gives 0, the same as clocks that agree.
            return 0;
        } finally {
            client.close();
        }
    }
}
