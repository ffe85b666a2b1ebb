/*
 * Builds a Toast that falls back to the application context, so a string resource can always be
 * resolved; the caller still has to call show.
 */
package polaris.downloader.twitter.ui.widget

import android.content.Context
import android.widget.Toast

import androidx.annotation.StringRes

import polaris.downloader.twitter.App

/**
 * Callers pass a fragment's activity, which is null once it is detached: the toast then shows
 * through the application.
 */
object ToastCompat {
    @JvmStatic
    fun makeText(context: Context?, @StringRes resId: Int, duration: Int): Toast =
            Toast.makeText(context ?: App.instance, resId, duration)
}
