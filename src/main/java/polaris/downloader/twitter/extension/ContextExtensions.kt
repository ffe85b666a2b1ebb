/*
 * Context helpers that wrap resource lookups, short and long toasts through ToastCompat, and
 * LayoutInflater access, so callers skip the ContextCompat and Resources boilerplate.
 */
package polaris.downloader.twitter.extension

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.widget.Toast

import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

import polaris.downloader.twitter.ui.widget.ToastCompat

/**
 * getDimensionPixelSize rounds the dimension to whole pixels, returning at least 1 for any nonzero
 * size.
 */
fun Context.dimen(@DimenRes dimenRes: Int): Int = resources.getDimensionPixelSize(dimenRes)

inline fun Context.color(@ColorRes colorRes: Int) =
        ContextCompat.getColor(this, colorRes)

fun Context.toast(@StringRes stringRes: Int)
        = ToastCompat.makeText(this, stringRes, Toast.LENGTH_SHORT).show()

fun Context.longtoast(@StringRes stringRes: Int)
        = ToastCompat.makeText(this, stringRes, Toast.LENGTH_LONG).show()

val Context.inflater: LayoutInflater inline get() = LayoutInflater.from(this)

/**
 * The !! turns a null drawable into a NullPointerException, so callers always get a non-null
 * Drawable.
 */
fun Context.drawable(@DrawableRes drawableRes: Int): Drawable =
        ContextCompat.getDrawable(this, drawableRes)!!
