/*
 * Drives the settings screen end to end under Robolectric. Each test reaches NewSettingsActivity
 * through MainActivity's overflow menu and taps preference rows by key in the fragment's ListView.
 * It then checks stored preferences, analytics log lines, dialogs, toasts and started intents.
 * Dialogs come from ShadowDialog's latest dialog and started activities from a shadow's
 * next-started queue, so each check must follow the tap that produced it. The main looper is idled
 * after each tap so posted work runs.
 */
package polaris.downloader.twitter.settings

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.preference.CheckBoxPreference
import android.preference.Preference
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import android.widget.ListView
import androidx.appcompat.widget.Toolbar
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.list.checkItem
import me.zhanghai.android.materialratingbar.MaterialRatingBar
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import polaris.downloader.twitter.App
import polaris.downloader.twitter.settings.activity.NewSettingsActivity
import polaris.downloader.twitter.settings.activity.StorageSettingActivity
import polaris.downloader.twitter.settings.fragment.NewSettingsFragment
import polaris.downloader.twitter.ui.activity.MainActivity
import polaris.downloader.twitter.ui.activity.SubsListActivity
import polaris.downloader.twitter.util.PathResolver
import polaris.downloader.twitter.videoplayer.Utils
import twimate.tweetdownloader.savetwittergif.twittervideodownloader.R

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    /**
     * A getter, so each use reads the App instance of the running test.
     */
    private val app get() = App.instance
    private val prefs get() = app.getPreference()

    /** Opens settings as the user does: the overflow menu's settings item of MainActivity. */
    private fun openSettingsScreen(): ActivityController<NewSettingsActivity> {
        // A fully set-up MainActivity is needed for its options menu to exist for clickMenuItem.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(main).clickMenuItem(R.id.action_setting)
        // Builds settings from the very intent MainActivity started, extras included.
        val settings = Robolectric.buildActivity(NewSettingsActivity::class.java, shadowOf(main).nextStartedActivity).setup()
        idle()
        return settings
    }

    private fun openSettings() = openSettingsScreen().get()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun fragment(settings: NewSettingsActivity) =
        settings.fragmentManager.fragments.filterIsInstance<NewSettingsFragment>().single()

    /** Taps the row of the preference with this key. */
    private fun tap(settings: NewSettingsActivity, key: String) {
        val list = fragment(settings).view!!.findViewById<ListView>(android.R.id.list)
        // Finds the list position whose item is the Preference with this key; first() throws if no
        // row has it.
        val position = (0 until list.adapter.count).first { (list.adapter.getItem(it) as? Preference)?.key == key }
        // A null view is enough for the list to reach the preference's click handling.
        list.performItemClick(null, position, 0)
        idle()
    }

    private fun latestDialog() = ShadowDialog.getLatestDialog()

    @Test
    fun checkboxesStoreTheirPreferenceAndKeepItOnReopening() {
        // The starting values are read so the test holds for any stored defaults: each tap must
        // invert them.
        val before = listOf(prefs.quickDownloadMode, prefs.downloadVideoCover, prefs.downloadVideoToGif)
        val keys = listOf("quick_download_mode", "download_video_cover", "download_video_to_gif")
        val settings = openSettings()
        keys.forEach { tap(settings, it) }
        assertEquals(before.map { !it }, listOf(prefs.quickDownloadMode, prefs.downloadVideoCover, prefs.downloadVideoToGif))
        settings.finish()

        val reopened = openSettings()
        // A fresh activity shows each box checked from the stored value.
        assertEquals(before.map { !it }, keys.map { (fragment(reopened).findPreference(it) as CheckBoxPreference).isChecked })
    }

    @Test
    fun switchingVideoCoversReportsTheEventOfTheNewState() {
        val on = !prefs.downloadVideoCover
        val settings = openSettings()
        tap(settings, "download_video_cover")
        tap(settings, "download_video_cover")
        // Events come from the FirebaseAnalytics log tag; the second space-separated word of each
        // message is taken as the event name.
        val events = ShadowLog.getLogsForTag("FirebaseAnalytics").map { it.msg.split(" ")[1] }.filter { "cover_image" in it }
        val names = listOf("setting_download_cover_image_on_click", "setting_download_cover_image_off_click")
        // Two taps flip the state twice, so the events follow the new states: on then off if
        // covers started off.
        assertEquals(if (on) names else names.reversed(), events)
    }

    @Test
    fun choosingAFolderChangesTheSummaryAndTheDownloadDirectory() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val screen = openSettingsScreen()
        val settings = screen.get()
        tap(settings, "download")
        val started = shadowOf(settings).nextStartedActivity
        assertEquals(StorageSettingActivity::class.java.name, started.component!!.className)

        val storage = Robolectric.buildActivity(StorageSettingActivity::class.java, started).setup().get()
        // The folder screen's content is a bare ListView, the first child of the content frame.
        val list = storage.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ListView
        // The last offered folder is chosen, and the next assertion ensures choosing it is a real
        // change.
        val chosen = list.adapter.getItem(list.adapter.count - 1) as String
        assertNotEquals(prefs.downloadDirectory, chosen)
        list.performItemClick(null, list.adapter.count - 1, 0)
        // Choosing a folder finishes the screen at once, with no idling needed.
        assertTrue(storage.isFinishing)
        assertEquals(chosen, prefs.downloadDirectory)
        // For an empty name the resolver returns the absolute path of the new directory.
        assertEquals(File(chosen).absolutePath, PathResolver.getDownloadFileDir(""))

        // Pausing and resuming the settings screen is what brings the new summary onto the
        // download row.
        screen.pause().resume()
        assertEquals(chosen, fragment(settings).findPreference("download").summary)
    }

    @Test
    fun choosingALanguageSavesItAndRestartsMainActivityInIt() {
        val settings = openSettings()
        tap(settings, "language")
        val dialog = latestDialog() as MaterialDialog
        // Index 2 of the language list, which the checks below expect to be Spanish, locale code
        // es.
        dialog.checkItem(2)
        dialog.getActionButton(WhichButton.POSITIVE).performClick()
        idle()

        assertEquals(2, Utils.getInstance(app).selectLanguage)
        val restart = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, restart.component!!.className)
        // The restart clears the task, so the old MainActivity does not stay beneath the new one.
        assertTrue(restart.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        val main = Robolectric.buildActivity(MainActivity::class.java, restart).setup().get()
        // Building MainActivity from the restart intent shows the saved choice reaching its
        // resources.
        assertEquals("es", main.resources.configuration.locales[0].language)
    }

    @Test
    fun dialogItemsOpenAndClose() {
        val settings = openSettings()
        // feedback: the typed text is reported and a toast thanks the user
        tap(settings, "feedback")
        val feedback = latestDialog() as MaterialDialog
        feedback.findViewById<EditText>(R.id.text_input).setText("more formats")
        // Here the negative button is the one that sends the feedback.
        feedback.getActionButton(WhichButton.NEGATIVE).performClick()
        idle()
        assertFalse(feedback.isShowing)
        assertTrue(ShadowToast.showedToast(settings.getString(R.string.feedback_toast)))

        // disclaimer: only its button closes it
        tap(settings, "disclaimer")
        val disclaimer = latestDialog() as AlertDialog
        disclaimer.onBackPressed()
        assertTrue(disclaimer.isShowing)
        disclaimer.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertFalse(disclaimer.isShowing)

        // rate us with fewer than five stars leads to the feedback dialog
        tap(settings, "rate")
        val rate = latestDialog()
        rate.findViewById<MaterialRatingBar>(R.id.rate).rating = 3f
        rate.findViewById<View>(R.id.ratenow).performClick()
        idle()
        assertFalse(rate.isShowing)
        // A new dialog with a text input, the feedback one, takes the rating dialog's place.
        assertTrue(latestDialog() != rate && latestDialog().findViewById<EditText>(R.id.text_input) != null)

        // remove ads with a stored price shows it and its double
        prefs.purchasePrice = "$1.99"
        tap(settings, "remove_ads")
        val guide = latestDialog()
        assertEquals("$1.99", guide.findViewById<TextView>(R.id.realprice).text.toString())
        // The original price is twice the stored one: 1.99 times 2 gives 3.98.
        assertEquals("$3.98", guide.findViewById<TextView>(R.id.originprice).text.toString())

        // without a price it goes straight to billing, which answers not bought
        prefs.purchasePrice = ""
        tap(settings, "remove_ads")
        assertTrue(latestDialog() != guide)
        assertFalse(prefs.alReadyBuy)
    }

    @Test
    fun intentItemsStartTheirScreens() {
        val settings = openSettings()
        // The version row's title ends with the build's version name.
        assertTrue(fragment(settings).findPreference("version").title.endsWith("1.02.16.0904"))

        tap(settings, "privacy")
        val privacy = shadowOf(settings).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, privacy.action)
        // Privacy opens the policy page through a plain view intent.
        assertEquals("https://policy.example/twitter-policy/", privacy.dataString)

        tap(settings, "subs")
        val subs = shadowOf(settings).nextStartedActivity
        assertEquals(SubsListActivity::class.java.name, subs.component!!.className)
        val subsList = Robolectric.buildActivity(SubsListActivity::class.java, subs).setup().get()
        subsList.findViewById<View>(R.id.subs_cancel).performClick()
        // Cancelling from the subscription list first asks with a dialog.
        assertTrue(latestDialog().isShowing)

        tap(settings, "rate")
        val rate = latestDialog()
        rate.findViewById<MaterialRatingBar>(R.id.rate).rating = 5f
        rate.findViewById<View>(R.id.ratenow).performClick()
        // Five stars lead to this package's store listing instead of feedback.
        val store = shadowOf(settings).nextStartedActivity
        assertTrue(store.dataString!!.startsWith("market://details?id=" + app.packageName))

        val toolbar = settings.findViewById<Toolbar>(polaris.ad.R.id.toolbar)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton }.performClick()
        assertTrue(settings.isFinishing)
    }
}
