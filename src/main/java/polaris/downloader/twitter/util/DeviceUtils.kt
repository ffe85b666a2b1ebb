/*
 * Small stateless helpers over a Context: unit conversion, screen and locale facts, a package
 * lookup and keyboard hiding.
 */
package polaris.downloader.twitter.util

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.view.View
import android.view.inputmethod.InputMethodManager

import java.util.Locale

object DeviceUtils {
    /**
     * Divides by density and adds 0.5 before truncating, so it rounds: 300 px at density 2.0 gives
     * 150.5, then 150; 100 px at density 3.0 gives 33.8, then 33.
     */
    @JvmStatic
    fun px2dip(context: Context, px: Int): Int = (px / context.resources.displayMetrics.density + 0.5f).toInt()

    @JvmStatic
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    @JvmStatic
    fun getSystemLanguage(): String = Locale.getDefault().language

    /**
     * The mobile country code of the SIM's network, 0 when there is none.
     */
    @JvmStatic
    fun getMcc(context: Context): Int = context.resources.configuration.mcc

    /**
     * A missing package surfaces as NameNotFoundException, which is turned into false.
     */
    @JvmStatic
    fun checkAppInstalled(context: Context, packageName: String): Boolean = try {
        context.packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    @JvmStatic
    fun hideKeyboard(activity: Activity, view: View) {
        (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(view.windowToken, 0)
    }
}
