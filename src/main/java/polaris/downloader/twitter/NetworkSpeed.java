/*
 * Estimates download speed from the change in a cumulative received-bytes counter between calls.
 * startShowNetSpeed records a baseline count and time. Each later showNetSpeed, called directly or
 * through the TimerTask, divides the counter change by the elapsed milliseconds and then moves the
 * baseline forward.
 */
package polaris.downloader.twitter;

import android.content.Context;
import android.net.TrafficStats;
import android.os.Handler;

import java.util.TimerTask;

public class NetworkSpeed {
    private Context context;
    private Handler mHandler;
    private long lastTotalRxBytes = 0;
    private long lastTimeStamp = 0;

    TimerTask task = new TimerTask() {

        @Override
        public void run() {
            showNetSpeed();
        }
    };

    public NetworkSpeed(Context context, Handler mHandler) {
        this.context = context;
        this.mHandler = mHandler;
    }

    public void startShowNetSpeed() {
        lastTotalRxBytes = getTotalRxBytes();
        lastTimeStamp = System.currentTimeMillis();
    }

    private long getTotalRxBytes() {
        // Returns 0 when per-app receive stats are UNSUPPORTED. Otherwise it returns the
        // device-wide received total in KiB, truncated by integer division.
        return TrafficStats.getUidRxBytes(context.getApplicationInfo().uid) == TrafficStats.UNSUPPORTED ? 0 : (TrafficStats.getTotalRxBytes() / 1024);
    }

    public void showNetSpeed() {
        long nowTotalRxBytes = getTotalRxBytes();
        long nowTimeStamp = System.currentTimeMillis();
        // Example: 2048 KiB more after 1000 ms gives 2048 * 1000 / 1000 = 2048 KiB/s, and speed2
        // keeps the remainder. startShowNetSpeed must run first, and two calls in the same
        // millisecond divide by zero.
        long speed = ((nowTotalRxBytes - lastTotalRxBytes) * 1000 / (nowTimeStamp - lastTimeStamp));//毫秒转换

        long speed2 = ((nowTotalRxBytes - lastTotalRxBytes) * 1000 % (nowTimeStamp - lastTimeStamp));//毫秒转换

        // Moving the baseline makes the next call measure only the interval since this one.
        lastTimeStamp = nowTimeStamp;
        lastTotalRxBytes = nowTotalRxBytes;

    }
}
