package polaris.downloader.twitter

import com.liulishuo.okdownload.OkDownload

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

import polaris.downloader.twitter.constant.Constants
import polaris.downloader.twitter.di.AppModule
import polaris.downloader.twitter.preference.UserPreferences
import polaris.downloader.twitter.ui.activity.BaseActivity
import polaris.downloader.twitter.videoplayer.Utils

@RunWith(RobolectricTestRunner::class)
class AppTest {
    private val app get() = RuntimeEnvironment.getApplication() as App

    /** OkDownload keeps one instance per JVM, and each test starts App again. */
    @After
    fun forgetOkDownload() = OkDownload::class.java.getDeclaredField("singleton").run {
        isAccessible = true
        set(null, null)
    }

    @Test
    fun startInjectsAndKeepsTheFirstOpenTime() {
        assertTrue(app.userPreferences.firstOpen)
        assertTrue(app.userPreferences.firstTime > 0)
        assertTrue(app.userPreferences.newUser)

        // A later start, a day after the first open, keeps the first open time and ends the new-user days.
        app.userPreferences.firstTime = 1L
        forgetOkDownload()
        app.onCreate()
        assertEquals(1L, app.userPreferences.firstTime)
        assertFalse(app.userPreferences.newUser)
    }

    @Test
    fun preferencesAreStoredAndReadBack() {
        app.userPreferences.apply {
            alReadyBuy = true
            shareAppTime = 42L
            purchasePrice = "$1.99"
            downloadCount = 3
        }
        val stored = UserPreferences(AppModule(app).providePreferences())
        assertTrue(stored.alReadyBuy)
        assertEquals(42L, stored.shareAppTime)
        assertEquals("$1.99", stored.purchasePrice)
        assertEquals(3, stored.downloadCount)
        assertEquals(Constants.DEFAULT_DOWNLOAD_PATH, stored.downloadDirectory)
        assertTrue(stored.removeAdSecondShow)
    }

    @Test
    fun chosenLanguageAppliesToTheNextScreen() {
        Utils.getInstance(app).saveLanguage(1)
        assertEquals(1, Utils.getInstance(app).selectLanguage)
        val activity = Robolectric.buildActivity(BaseActivity::class.java).create().get()
        assertEquals(Constants.LANGUAGE[1], activity.resources.configuration.locales[0])
    }
}
