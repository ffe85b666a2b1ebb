/*
 * Collects dialog settings through a fluent Builder into one DialogHelperNew, then builds and
 * shows a material-dialogs MaterialDialog from them. Each Builder method sets a feature flag plus
 * its values on the shared instance. show() applies only the features whose flag is set, in its
 * own fixed order, whatever order the Builder methods were called in. The listener interfaces hand
 * the dialog back to the caller for input, button clicks, message styling, show, dismiss and
 * cancel. show() returns the shown dialog, or null when there is no context or building it throws.
 */
package polaris.downloader.twitter.util

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Html
import android.text.InputType
import android.util.Log
import android.view.View
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.ModalDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.callbacks.onCancel
import com.afollestad.materialdialogs.callbacks.onDismiss
import com.afollestad.materialdialogs.callbacks.onShow
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.input.input
import com.afollestad.materialdialogs.message.DialogMessageSettings

class DialogHelperNew {
    private var outContext: Context? = null
    /**
     * Each feature flag like this one stays false until its Builder method runs, and show() skips
     * the feature while it is false, even if its values are set.
     */
    private var title = false
    private var titleStr: String? = null
    private var message = false
    private var messageStr: String? = null
    private var messageCustomize: MsgCustomizeListener? = null
    private var positiveBtn = false
    private var positiveStr: String? = null
    /**
     * Whether the positive button starts enabled. show() applies it after the button has been
     * added.
     */
    private var positiveInitState = true
    private var positiveClick: OnDialogClickListener? = null
    private var negativeBtn = false
    private var negativeStr: String? = null
    /**
     * When true, the negative label is wrapped in grey HTML font markup instead of being shown
     * plain.
     */
    private var negativeBtnGreyColor = false
    private var negativeClick: OnDialogClickListener? = null
    private var neutralBtn = false
    private var neutralStr: String? = null
    private var neutralClick: OnDialogClickListener? = null
    private var custom = false
    /**
     * Handed to customView in show(). It defaults to true, so a custom view scrolls unless the
     * caller turns it off.
     */
    private var scrollable = true
    private var customView: View? = null
    private var customViewRes: Int? = null
    private var input = false
    private var hint: String? = null
    private var prefill: String? = null
    private var inputType = InputType.TYPE_CLASS_TEXT
    private var allowEmpty = false
    private var maxLength: Int? = null
    /**
     * This false default never reaches the dialog, because the input flag is set only by
     * Builder.input, which writes its own default of true here.
     */
    private var waitForPositiveButton = false
    private var inputListener: InputListener? = null
    private var icon = false
    private var iconDrawable: Drawable? = null
    private var iconRes: Int? = null
    private var checkBoxPrompt = false
    private var dismiss = false
    private var dismissListener: OnDismissListener? = null
    private var show = false
    private var showListener: OnShowListener? = null
    private var cancel = false
    private var cancelListener: OnCancelListener? = null

    /**
     * Unlike the feature flags, these two are applied on every show(), so the dialog is cancelable
     * and closes on an outside touch unless turned off.
     */
    private var cancelable = true
    private var canceledOnTouchOutside = true

    /**
     * Holds one DialogHelperNew and mutates it in place. create() returns that same instance, so
     * Builder calls made after create() still change it, and calling a method twice keeps only the
     * last values.
     */
    class Builder(context: Context) {
        private val dialogHelper = DialogHelperNew()

        init {
            dialogHelper.outContext = context
        }

        fun title(res: Int? = null, text: String? = null): Builder {
            dialogHelper.title = true
            dialogHelper.titleStr = text
            // A resource id, when given, replaces text: title(res = id, text = "x") ends with the
            // string for id, not "x".
            res?.also { dialogHelper.titleStr = dialogHelper.outContext?.getString(it) }
            return this
        }

        fun message(
            res: Int? = null,
            text: String? = null,
            messageCustomize: MsgCustomizeListener? = null
        ): Builder {
            dialogHelper.message = true
            dialogHelper.messageStr = text
            res?.also { dialogHelper.messageStr = dialogHelper.outContext?.getString(it) }
            dialogHelper.messageCustomize = messageCustomize
            return this
        }

        fun positiveButton(
            res: Int? = null,
            text: String? = null,
            positiveInitState: Boolean = true,
            onClick: OnDialogClickListener? = null
        ): Builder {
            dialogHelper.positiveBtn = true
            dialogHelper.positiveInitState = positiveInitState
            dialogHelper.positiveStr = text
            res?.also { dialogHelper.positiveStr = dialogHelper.outContext?.getString(it) }
            dialogHelper.positiveClick = onClick
            return this
        }

        /**
         * Changes only how negativeButton's label is drawn, so it may be called before or after
         * negativeButton.
         */
        fun negativeButtonGreyColor(isGrey: Boolean): Builder {
            dialogHelper.negativeBtnGreyColor = isGrey
            return this
        }

        fun negativeButton(
            res: Int? = null,
            text: String? = null,
            onClick: OnDialogClickListener? = null
        ): Builder {
            dialogHelper.negativeBtn = true
            dialogHelper.negativeStr = text
            res?.also { dialogHelper.negativeStr = dialogHelper.outContext?.getString(it) }
            dialogHelper.negativeClick = onClick
            return this
        }

        fun neutralButton(
            res: Int? = null,
            text: String? = null,
            onClick: OnDialogClickListener? = null
        ): Builder {
            dialogHelper.neutralBtn = true
            dialogHelper.neutralStr = text
            res?.also { dialogHelper.neutralStr = dialogHelper.outContext?.getString(it) }
            dialogHelper.neutralClick = onClick
            return this
        }

        fun cancelable(cancel: Boolean): Builder {
            dialogHelper.cancelable = cancel
            return this
        }

        fun canceledOnTouchOutside(cancel: Boolean): Builder {
            dialogHelper.canceledOnTouchOutside = cancel
            return this
        }


        /**
         * Both viewRes and view are stored as given and passed unchanged to material-dialogs
         * customView.
         */
        fun customView(viewRes: Int? = null, view: View? = null, scrollable: Boolean = true): Builder {
            dialogHelper.custom = true
            dialogHelper.customView = view
            dialogHelper.customViewRes = viewRes
            dialogHelper.scrollable = scrollable
            return this
        }

        /**
         * hintRes and prefillRes override hint and prefill the same way res overrides text in the
         * other Builder methods.
         */
        fun input(
            hint: String? = null,
            hintRes: Int? = null,
            prefill: String? = null,
            prefillRes: Int? = null,
            inputType: Int = InputType.TYPE_CLASS_TEXT,
            maxLength: Int? = null,
            waitForPositiveButton: Boolean = true,
            allowEmpty: Boolean = false,
            inputListener: InputListener? = null
        ): Builder {
            dialogHelper.input = true
            dialogHelper.hint = hint
            hintRes?.also { dialogHelper.hint = dialogHelper.outContext?.getString(it) }

            dialogHelper.prefill = prefill
            prefillRes?.also { dialogHelper.prefill = dialogHelper.outContext?.getString(it) }

            dialogHelper.inputType = inputType
            dialogHelper.maxLength = maxLength
            dialogHelper.waitForPositiveButton = waitForPositiveButton
            dialogHelper.allowEmpty = allowEmpty
            dialogHelper.inputListener = inputListener
            return this
        }

        fun icon(iconDrawable: Drawable? = null, iconRes: Int? = null): Builder {
            dialogHelper.icon = true
            dialogHelper.iconDrawable = iconDrawable
            dialogHelper.iconRes = iconRes
            return this
        }

        fun checkBoxPrompt(): Builder {
            dialogHelper.checkBoxPrompt = true
            return this
        }

        fun dismissListener(dismissListener: OnDismissListener): Builder{
            dialogHelper.dismiss = true
            dialogHelper.dismissListener = dismissListener
            return this
        }

        fun showListener(showListener: OnShowListener): Builder{
            dialogHelper.show = true
            dialogHelper.showListener = showListener
            return this
        }

        fun cancelListener(cancelListener: OnCancelListener): Builder{
            dialogHelper.cancel = true
            dialogHelper.cancelListener = cancelListener
            return this
        }

        fun create(): DialogHelperNew{
            return dialogHelper
        }
    }

    interface InputListener {
        fun input(dialog: MaterialDialog, text: CharSequence)
    }

    interface OnDialogClickListener {
        fun onClick(dialog: MaterialDialog)
    }

    interface MsgCustomizeListener{
        fun customize(settings: DialogMessageSettings)
    }

    interface OnShowListener{
        fun onShow(dialog: MaterialDialog)
    }

    interface OnDismissListener{
        fun onDismiss(dialog: MaterialDialog)
    }

    interface OnCancelListener{
        fun onCancel(dialog: MaterialDialog)
    }

    fun show(): MaterialDialog? {
        // Building and showing run inside one try. Any Exception is logged under the DialogHelper
        // tag and becomes null, the same result as a missing context.
        return try {
            if (outContext != null) {
                // This return leaves show() with the built dialog, so the null after the if is
                // reached only when outContext is null.
                return MaterialDialog(outContext!!, ModalDialog).apply {
                    if (title) {
                        title(text = titleStr)
                    }

                    if (input) {
                        // With waitForPositiveButton true, material-dialogs calls this lambda only
                        // when the positive button is pressed; with false, it calls it on each
                        // text change. Either way the text is forwarded to inputListener.
                        input(hint = hint, prefill = prefill, waitForPositiveButton = waitForPositiveButton, allowEmpty = allowEmpty, maxLength = maxLength, inputType = inputType){ dialog: MaterialDialog, charSequence: CharSequence ->
                                    inputListener?.input(dialog, charSequence)
                                }
                    }


                    if (message) {
                        // The lambda runs with DialogMessageSettings as its receiver, so this is
                        // handed to messageCustomize for extra styling of the message.
                        message(text = messageStr){
                            messageCustomize?.customize(this)
                        }
                    }



                    if (icon) {
                        icon(res = iconRes, drawable = iconDrawable)
                    }

                    if (custom) {
                        customView(viewRes = customViewRes, view = customView, scrollable = scrollable)
                    }

                    if (positiveBtn) {
                        // A button added without onClick still appears, and the safe call makes
                        // its callback a no-op.
                        positiveButton(text = positiveStr) {
                            positiveClick?.onClick(it)
                        }

                        // Set after positiveButton has added the button, so this assignment
                        // replaces any enabled state set earlier in the block, for example by
                        // input.
                        getActionButton(WhichButton.POSITIVE).isEnabled = positiveInitState
                    }

                    if (negativeBtn) {
                        if(negativeBtnGreyColor){
                            // With negativeStr "Cancel", the label becomes <font
                            // color='grey'>Cancel</font>, which is parsed into grey styled text.
                            negativeButton(text = Html.fromHtml("<font color='grey'>$negativeStr</font>")) {
                                negativeClick?.onClick(it)
                            }
                        } else {
                            negativeButton(text = negativeStr) {
                                negativeClick?.onClick(it)
                            }
                        }
                    }


                    if (neutralBtn) {
                        neutralButton(text = neutralStr) {
                            neutralClick?.onClick(it)
                        }
                    }

                    if(dismiss){
                        onDismiss {
                            dismissListener?.onDismiss(it)
                        }
                    }

                    if(show){
                        onShow {
                            showListener?.onShow(it)
                        }
                    }

                    if(cancel){
                        onCancel {
                            cancelListener?.onCancel(it)
                        }
                    }

                    // The qualified this makes the argument the helper's own field rather than a
                    // name resolved on the dialog receiver.
                    cancelable(this@DialogHelperNew.cancelable)
                    cancelOnTouchOutside(canceledOnTouchOutside)

                    // This is the dialog's own show, called last so that every setting above is in
                    // place before the dialog appears.
                    show()
                }
            }
            null
        } catch (e: Exception) {
            Log.w("DialogHelper", e)
            null
        }
    }

}
