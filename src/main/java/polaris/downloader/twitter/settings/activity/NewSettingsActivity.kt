/*
 * Shows a settings screen whose toolbar navigation and options menu just close it. Its remove-ads
 * action either starts billing at once or first shows a guide dialog with the stored price and a
 * doubled amount. Injection runs before anything reads userPreferences, and the toolbar is looked
 * up after setContentView. Permission results go to PermissionsManager before the default
 * handling.
 */
package polaris.downloader.twitter.settings.activity

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import butterknife.ButterKnife
import com.anthonycr.grant.PermissionsManager
import java.math.BigDecimal
import javax.inject.Inject
import polaris.downloader.twitter.billing.BillingGuideDialog
import polaris.downloader.twitter.billing.BillingManager
import polaris.downloader.twitter.di.injector
import polaris.downloader.twitter.firebase.DataReportUtils
import polaris.downloader.twitter.preference.UserPreferences
import polaris.downloader.twitter.remoteconfig.RemoteConfig
import polaris.downloader.twitter.ui.activity.BaseActivity
import polaris.downloader.twitter.util.NetworkUtils
import polaris.downloader.twitter.videoplayer.Utils
import twimate.tweetdownloader.savetwittergif.twittervideodownloader.R

class NewSettingsActivity : BaseActivity(), View.OnClickListener {
    private var billingManager: BillingManager? = null

    @Inject
    internal lateinit var userPreferences: UserPreferences

    lateinit var toolbar: Toolbar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        injector.inject(this)
        setContentView(R.layout.activity_new_setting)
        toolbar = findViewById(polaris.ad.R.id.toolbar)
        ButterKnife.bind(this)
        toolbar.setTitle(R.string.settings)
        toolbar.setNavigationOnClickListener(this)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        finish()
        return true
    }

    override fun onClick(v: View?) {
        finish()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults)
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    public fun goBilling(view: View) {
        val price = userPreferences.purchasePrice
        // The dialog path needs a network connection, a non-empty stored price and alReadyBuy
        // being false; otherwise billing starts directly.
        if (NetworkUtils.isNetworkConnected() && price.length > 0&&!userPreferences.alReadyBuy) {
            try {
                // A remote value of 2 skips the dialog and starts billing. A value of 1 only adds
                // an extra report before the dialog.
                if (RemoteConfig.getLong("ad_free_nowindow").toInt()==2){
                    startGoogleBilling()
                    DataReportUtils.instance.report("adfree_b")
                    return
                }
                if (RemoteConfig.getLong("ad_free_nowindow").toInt()==1){
                    DataReportUtils.instance.report("adfree_a")
                }
                val first = Character.isDigit(price[0])
                val size = price.length
                var startNumberIndex = 0
                var endNumberIndex = 0
                // Symbol before the number: find the first digit; number before the symbol: find the last digit
                loop@ for (i in 0 until size) {
                    if (Character.isDigit(price[i])) {
                        if (!first) {
                            startNumberIndex = i
                            break@loop
                        }
                        // When the price starts with a digit, the loop never breaks, so
                        // endNumberIndex ends on the last digit. For example, "1,99 €" gives 3, so
                        // the symbol is " €" and itemPrice is "1,99".
                        endNumberIndex = i
                    }
                }
                var currencySymbol: String?
                var itemPrice: String
                var symbolAsPrefix = !first
                if (symbolAsPrefix) {
                    // When the symbol comes first, it is split at the first digit. For example,
                    // "US$4.99" gives startNumberIndex 3, symbol "US$" and itemPrice "4.99".
                    currencySymbol = price.substring(0, (startNumberIndex))
                    itemPrice = price.substring((startNumberIndex))
                } else {
                    currencySymbol = price.substring((endNumberIndex + 1))
                    itemPrice = price.substring(0, (endNumberIndex + 1))
                }
                // Decimal commas become points before parsing, so "1,99" is read as 1.99 and
                // doubled to 3.98.
                itemPrice = itemPrice.replace(",", ".")
                // The doubled total is shown as the dialog's second amount. The currency symbol is
                // put back on the same side it came from.
                var total = Utils.string2BigDecimal(itemPrice).multiply(BigDecimal(2)).toString()
                var guideDialog = BillingGuideDialog(this)
                val realPrice = price.replace(",", ".")
                if (symbolAsPrefix) {
                    guideDialog.showBillingDialog(realPrice, currencySymbol + total)
                } else {
                    guideDialog.showBillingDialog(realPrice, total + currencySymbol)
                }
            } catch (e: Exception) {
                startGoogleBilling()
            }
        } else {
            startGoogleBilling()
        }
        // This report is sent on every path except remote value 2, which returns early.
        DataReportUtils.instance.report("setting_removeads_click")
    }

    /**
     * The BillingManager is created on the first tap and reused on later taps before each
     * connection attempt.
     */
    private fun startGoogleBilling() {
        if (billingManager == null) {
            billingManager = BillingManager(this)
        }
        billingManager?.startConnection(null)
    }
}
