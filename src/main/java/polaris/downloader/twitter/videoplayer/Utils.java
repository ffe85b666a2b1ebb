/*
 * Each instance wraps one private SharedPreferences file that holds the language index. The static
 * helpers apply a Locale to a context's resources and read or set the music volume and the screen
 * brightness.
 */
package polaris.downloader.twitter.videoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Build;
import android.provider.Settings;
import android.view.WindowManager;

import java.math.BigDecimal;
import java.util.Locale;

/**
 * The chosen language (an index into Constants.LANGUAGE, 0 for the system's) is kept in a file of
 * its own, because App reads it in attachBaseContext, before injection. Also the player's volume
 * and brightness.
 */
public class Utils {
    private static final String KEY_SELECT_LANGUAGE = "select_language";
    private final SharedPreferences preferences;

    private Utils(Context context) {
        preferences = context.getSharedPreferences("language", Context.MODE_PRIVATE);
    }

    /**
     * A light handle on the given context's language file; the platform keeps one copy of the file.
     */
    public static Utils getInstance(Context context) {
        // Nothing is cached here, so each call builds a new handle.
        return new Utils(context);
    }

    public int getSelectLanguage() {
        return preferences.getInt(KEY_SELECT_LANGUAGE, 0);
    }

    public void saveLanguage(int index) {
        // apply writes to disk in the background, but reads see the new value at once.
        preferences.edit().putInt(KEY_SELECT_LANGUAGE, index).apply();
    }

    /**
     * The device's language, whatever this app has set on its own resources.
     */
    public static Locale getSystemLocale(Context context) {
        Configuration configuration = Resources.getSystem().getConfiguration();
        // From Android N on this is the first locale of the list; before that it is the single
        // locale field.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? configuration.getLocales().get(0) : configuration.locale;
    }

    /**
     * Sets the locale on the context's resources and returns a context made with it; a null locale
     * leaves the context as it is.
     */
    public static Context setLocal(Context context, Locale locale) {
        if (locale == null) {
            return context;
        }
        Resources resources = context.getResources();
        // Works on a copy of the configuration. updateConfiguration then changes these resources
        // for code that already holds them, while the returned context carries the locale for
        // whatever wraps it.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context.createConfigurationContext(configuration);
    }

    public static void setApplicationLanguage(Context context, Locale locale) {
        if (locale == null) {
            return;
        }
        // Changes the JVM-wide default, which formatting without an explicit locale follows. The
        // context that setLocal returns is dropped; only its update of the resources counts.
        Locale.setDefault(locale);
        setLocal(context.getApplicationContext(), locale);
    }

    public static BigDecimal string2BigDecimal(String value) {
        // " 1.50 " gives 1.50; text that is not a number throws NumberFormatException.
        return new BigDecimal(value.trim());
    }

    public static int getSystemMusicVolume(Context context) {
        return ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public static int getSystemMusicMaxVolume(Context context) {
        return ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * With flags 0 the volume changes without any system UI; the value is on the scale from 0 to
     * getSystemMusicMaxVolume.
     */
    public static void setSystemMusicVolume(Context context, int volume) {
        ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }

    /**
     * The window's brightness (0..1) when the context is an activity that set one, else the
     * system's.
     */
    public static float getScreenBrightness(Context context) {
        if (context instanceof Activity) {
            float brightness = ((Activity) context).getWindow().getAttributes().screenBrightness;
            // A window brightness that was never set is negative, so it falls through to the
            // system setting.
            if (brightness >= 0) {
                return brightness;
            }
        }
        // The setting runs from 0 to 255, so 128 gives about 0.5; a missing setting counts as 255,
        // which is full brightness.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255) / 255f;
    }

    /**
     * Only an activity's window can take a brightness; other contexts are left alone.
     */
    public static void setScreenBrightness(Context context, float brightness) {
        if (context instanceof Activity) {
            WindowManager.LayoutParams attributes = ((Activity) context).getWindow().getAttributes();
            // Editing the attributes alone changes nothing; they take effect once they are set
            // back on the window. A negative value hands brightness back to the system setting.
            attributes.screenBrightness = brightness;
            ((Activity) context).getWindow().setAttributes(attributes);
        }
    }
}
