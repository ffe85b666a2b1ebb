/*
 * Sends all ad library messages to Android's error log under one tag.
 */
package polaris.ad;

import android.util.Log;

public class AdLog {
    private static final String TAG = "AdLog";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
