/*
 * Builds a single-choice ListView in code, with no layout file, and writes the chosen row back
 * through UserPreferences.downloadDirectory.
 */
package polaris.downloader.twitter.settings.activity

import android.os.Bundle
import android.os.Environment
import android.widget.ArrayAdapter
import android.widget.ListView
import java.io.File
import javax.inject.Inject
import polaris.downloader.twitter.constant.Constants
import polaris.downloader.twitter.di.injector
import polaris.downloader.twitter.preference.UserPreferences
import polaris.downloader.twitter.ui.activity.BaseActivity

/**
 * Lists the folders a download can go to: the current one, the default Download folder and the
 * app's own folder. A tap stores the folder as the download directory and closes the screen.
 */
class StorageSettingActivity : BaseActivity() {

    @Inject
    internal lateinit var userPreferences: UserPreferences

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before the folder list is built, since that list reads the lateinit
        // userPreferences.
        injector.inject(this)
        // Each folder ends with a separator, like Constants.DEFAULT_DOWNLOAD_PATH.
        val folders = listOfNotNull(userPreferences.downloadDirectory, Constants.DEFAULT_DOWNLOAD_PATH,
                getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)?.let { it.path + File.separator }).distinct()
        // getExternalFilesDir can return null when storage is unavailable, and listOfNotNull then
        // drops that row. distinct keeps the first copy, so the current folder stays at index 0.
        val list = ListView(this)
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_single_choice, folders)
        list.choiceMode = ListView.CHOICE_MODE_SINGLE
        // Index 0 is the current folder. For example, if the current folder equals the default
        // one, distinct leaves two rows and the first is checked.
        list.setItemChecked(0, true)
        list.setOnItemClickListener { _, _, position, _ ->
            userPreferences.downloadDirectory = folders[position]
            finish()
        }
        setContentView(list)
    }
}
