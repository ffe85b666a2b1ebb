/*
 * Both showPositiveNegativeDialog overloads and showNoImageDialog fill a DialogHelperNew.Builder
 * with their content, then share show() for the buttons, the dismiss listener and the button
 * colours. showPopMenu and setDialogSize are separate and only wrap PopupMenu and the window
 * layout.
 */
package polaris.downloader.twitter.ui.dialog

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup

import androidx.annotation.MenuRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.PopupMenu

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton

import polaris.downloader.dialog.DialogItem
import polaris.downloader.twitter.util.DeviceUtils
import polaris.downloader.twitter.util.DialogHelperNew

/**
 * The app's two-button dialogs, on DialogHelperNew: each DialogItem gives a button its text,
 * text colour and action; dismiss runs however the dialog closes.
 */
object DownloaderDialog {
    /**
     * message and icon reach the builder only when non-null, so null keeps the builder's default
     * for each.
     */
    fun showPositiveNegativeDialog(activity: Activity, @StringRes title: Int, @StringRes message: Int?, icon: Drawable?,
                                   positiveButtom: DialogItem, negativeButtom: DialogItem, dismiss: () -> Unit = {}) {
        val builder = DialogHelperNew.Builder(activity).title(title)
        message?.let { builder.message(it) }
        icon?.let { builder.icon(iconDrawable = it) }
        show(builder, negativeButtom, positiveButtom, dismiss)
    }

    /**
     * Same as the overload above with no icon; Kotlin defaults do not reach Java callers, so they
     * must pass dismiss.
     */
    fun showPositiveNegativeDialog(activity: Activity, @StringRes title: Int, @StringRes message: Int?,
                                   positiveButtom: DialogItem, negativeButtom: DialogItem, dismiss: () -> Unit = {}) =
            showPositiveNegativeDialog(activity, title, message, null, positiveButtom, negativeButtom, dismiss)

    /**
     * A null context shows nothing and returns. Here the parameters list the negative item before
     * the positive one, the reverse of showPositiveNegativeDialog.
     */
    fun showNoImageDialog(context: Context?, @StringRes title: Int, view: View,
                          negativeButtom: DialogItem, positiveButtom: DialogItem, dismiss: () -> Unit = {}) {
        show(DialogHelperNew.Builder(context ?: return).title(title).customView(view = view), negativeButtom, positiveButtom, dismiss)
    }

    /**
     * Takes negative then positive; both public callers pass them in this order, whatever order
     * their own parameters use.
     */
    private fun show(builder: DialogHelperNew.Builder, negative: DialogItem, positive: DialogItem, dismiss: () -> Unit) {
        val dialog = builder
                .positiveButton(positive.title, onClick = object : DialogHelperNew.OnDialogClickListener {
                    // Each button runs only its own item's onClick and ignores the MaterialDialog
                    // it receives.
                    override fun onClick(dialog: MaterialDialog) = positive.onClick()
                })
                .negativeButton(negative.title, onClick = object : DialogHelperNew.OnDialogClickListener {
                    override fun onClick(dialog: MaterialDialog) = negative.onClick()
                })
                .dismissListener(object : DialogHelperNew.OnDismissListener {
                    override fun onDismiss(dialog: MaterialDialog) = dismiss()
                })
                .create().show()
        // Colours are applied to the dialog returned by show(); a null result skips both calls.
        dialog?.getActionButton(WhichButton.POSITIVE)?.updateTextColor(positive.colorTint)
        dialog?.getActionButton(WhichButton.NEGATIVE)?.updateTextColor(negative.colorTint)
    }

    /**
     * Each call inflates menuId into a new PopupMenu anchored to anchor, and listener receives
     * every item click.
     */
    fun showPopMenu(context: Context, anchor: View, @MenuRes menuId: Int, listener: PopupMenu.OnMenuItemClickListener) {
        val popupMenu = PopupMenu(context, anchor)
        popupMenu.inflate(menuId)
        popupMenu.setOnMenuItemClickListener(listener)
        popupMenu.show()
    }

    /**
     * Shown dialogs take 85% of the screen's width.
     */
    @JvmStatic
    fun setDialogSize(context: Context, dialog: AlertDialog) {
        // Multiplies before dividing to keep precision: a 1080 px screen gives 1080 * 85 / 100 =
        // 918, while dividing first would give 850. Height wraps the content, and a dialog without
        // a window is left unchanged.
        dialog.window?.setLayout(DeviceUtils.getScreenWidth(context) * 85 / 100, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
