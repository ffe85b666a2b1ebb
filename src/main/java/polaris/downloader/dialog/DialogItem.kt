/*
 * Holds one dialog entry's icon, tint, title resource and a condition flag; calling onClick runs
 * the lambda supplied at construction.
 */
package polaris.downloader.dialog

import android.graphics.Color
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import androidx.annotation.StringRes

class DialogItem(
    val icon: Drawable? = null,
    @ColorInt val colorTint: Int = Color.BLACK,
    @StringRes val title: Int,
    val isConditionMet: Boolean = true,
    private val onClick: () -> Unit
) {

    fun onClick() {
        onClick.invoke()
    }
}
