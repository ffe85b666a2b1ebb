/*
 * Shows a short Snackbar from an Activity, given a string resource or text, anchored to the
 * android.R.id.content root view.
 */
@file:JvmName("ActivityExtensions")

package polaris.downloader.twitter.extension

import android.app.Activity

import androidx.annotation.StringRes

import com.google.android.material.snackbar.Snackbar

inline fun Activity.snackbar(@StringRes message: Int) = Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_SHORT).show()

inline fun Activity.snackbar(message: String)
        = Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_SHORT).show()
