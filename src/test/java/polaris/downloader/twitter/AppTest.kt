/*
 * Checks what App's start records in user preferences, first on the start Robolectric performs and
 * then on a second onCreate.
 */
package polaris.downloader.twitter

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppTest {
    private val app get() = RuntimeEnvironment.getApplication() as App

    @Test
    fun startInjectsAndKeepsTheFirstOpenTime() {
        assertTrue(app.userPreferences.firstOpen)
        assertTrue(app.userPreferences.firstTime > 0)
        assertTrue(app.userPreferences.newUser)

        // A later start, a day after the first open, keeps the first open time and ends the new-user days.
        app.userPreferences.firstTime = 1L
        (app as TestApp).afterTest(null)
        app.onCreate()
        assertEquals(1L, app.userPreferences.firstTime)
        assertFalse(app.userPreferences.newUser)
    }
}
