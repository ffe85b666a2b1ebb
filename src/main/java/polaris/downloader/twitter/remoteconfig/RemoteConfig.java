/*
 * Wraps one shared Firebase Remote Config instance in static methods: init loads xml defaults,
 * fetches and activates, and the getters read values by key. Ad placements and blocked urls are
 * strings of semicolon-separated entries with colon-separated fields, parsed by getAdConfigList
 * and getBlockedUrlConf. The blocked-url map is kept after its first non-empty parse, so values
 * activated later do not reach checkBlockedHost.
 */
package polaris.downloader.twitter.remoteconfig;

import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import polaris.ad.AdConfig;
import polaris.downloader.twitter.App;

import twimate.tweetdownloader.savetwittergif.twittervideodownloader.R;

public class RemoteConfig {

    private static FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

    private static String TAG = "RemoteConfig";

    public static void init() {
        // Gives Firebase the application context that reading the defaults xml needs.
        FirebaseApp.initializeApp(App.getInstance());
        final FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        // Until fetched values are activated, the getters return these defaults.
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.default_remote_config);

        // 7200 seconds, two hours; a cached fetch younger than this is reused.
        long cacheTimeout = 2 * 60 * 60;
        mFirebaseRemoteConfig.fetch(cacheTimeout)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Log.d(TAG, "Fetch Succeeded");
                        mFirebaseRemoteConfig.fetchAndActivate();
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // Fetch failed;
                        Log.d(TAG, "Fetch failed" + e);
                    }
                });
        // Runs at once too, without waiting for the fetch above.
        mFirebaseRemoteConfig.fetchAndActivate();
    }

    /**
     * A key with no remote or default value yields false, 0 or an empty string in these getters.
     */
    public static boolean getBoolean(String key) {
        return mFirebaseRemoteConfig.getBoolean(key);
    }

    public static long getLong(String key) {
        return mFirebaseRemoteConfig.getLong(key);
    }

    public static String getString(String key) {
        return mFirebaseRemoteConfig.getString(key);
    }

    /**
     * Parses the placement's string, e.g. "a:b:1800:60;c:d", into AdConfig("a","b",1800,60) then
     * AdConfig("c","d",3600); the first two fields pass through unchanged.
     */
    public static List<AdConfig> getAdConfigList(String placement) {
        String sConf = RemoteConfig.getString(placement);
        // Missing or empty value gives an empty list, never null.
        if (TextUtils.isEmpty(sConf)) {
            return new ArrayList<>();
        }
        Log.d(TAG, "placement: " + placement);
        Log.d(TAG, "config: " + sConf);
        List<AdConfig> result = new ArrayList<>();
        String[] mediaArr = sConf.split(";");
        for (String s : mediaArr) {
            String[] confArr = s.split(":");
            // Entries under two fields, like "x" or the empty one in "a:b;;c:d", are logged and
            // skipped.
            if (confArr == null || confArr.length < 2) {
                Log.e("", "Wrong config: " + s);
                continue;
            }
            int impLimit = 0;
            if (confArr.length >= 3) {
                try {
                    impLimit = Integer.valueOf(confArr[2]);
                } catch (Exception e) {
                    Log.e("", "Wrong config: " + sConf);
                }
            }
            // A missing, unparsable, zero or negative third field becomes 3600.
            if (impLimit <= 0) {
                //set default interval = 1 hour
                impLimit = 3600;
            }
            int interval = -1;
            // Read only with exactly four fields; "a:b:10:5:9" keeps -1.
            if (confArr.length == 4) {
                try {
                    interval = Integer.valueOf(confArr[3]);
                } catch (Exception e) {
                    Log.e("", "Wrong config: " + sConf);
                }
            }
            // -1, whether unset, unparsable or given, selects the three-argument constructor.
            if (interval == -1) {
                result.add(new AdConfig(confArr[0], confArr[1], impLimit));
            } else {
                result.add(new AdConfig(confArr[0], confArr[1], impLimit, interval));
            }
        }

        return result;
    }

    private static HashMap<String, String> sBlockedConf = null;

    public static final HashMap<String, String> getBlockedUrlConf() {
        if (sBlockedConf != null) {
            return sBlockedConf;
        }
        String sBlocked = getString("conf_blocked_url");
        HashMap<String, String> mHashMap = new HashMap();
        // Empty values are not cached, so later calls read the config again.
        if (TextUtils.isEmpty(sBlocked)) {
            return mHashMap;
        }

        String[] blockedArr = sBlocked.split(";");
        for (String s : blockedArr) {
            String[] confArr = s.split(":");
            // Entries need exactly two fields; "host:msg:x" is skipped.
            if (confArr == null || confArr.length != 2) {
                Log.e("", "Wrong config: " + s);
                continue;
            }
            // A repeated key keeps the last entry's value.
            mHashMap.put(confArr[0], confArr[1]);
            Log.d("Blocked ", " " + confArr[0] + " : " + confArr[1]);
        }
        sBlockedConf = mHashMap;
        return sBlockedConf;
    }

    /**
     * Returns the value of the first key found inside url, e.g. key "abc" matches "xabcy"; with
     * several matches HashMap order decides, and no match, a null url or an empty map gives null.
     */
    public static String checkBlockedHost(String url) {
        HashMap<String, String> mBlockedConf = getBlockedUrlConf();
        if (mBlockedConf == null || mBlockedConf.size() == 0) {
            return null;
        }
        for (String bKey : mBlockedConf.keySet()) {
            if (url != null && url.contains(bKey)) {
                return mBlockedConf.get(bKey);
            }
        }

        return null;
    }
}
