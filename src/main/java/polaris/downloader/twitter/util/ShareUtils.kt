package polaris.downloader.twitter.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.widget.Toast
import androidx.core.content.FileProvider
import java.io.File
import polaris.downloader.twitter.App
import polaris.downloader.twitter.constant.Constants
import polaris.downloader.twitter.ui.model.PostUtils
import polaris.downloader.twitter.ui.widget.ToastCompat
import twimate.tweetdownloader.savetwittergif.twittervideodownloader.R

object ShareUtils {
    fun shareMediaToAll(context: Context, path: String?) {
        try {
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.type = if (FileUtils.isVideo(path)) "video/*" else "image/*"
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://$path"))
            // Above TIRAMISU means API 34+. Example: on API 34 with firstTime 30 minutes ago and
            // ONE_HOUR as the limit, the branch runs. On API 33, it runs only when useUri is true.
            if ((Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU && System.currentTimeMillis() - App.instance.userPreferences.firstTime < Constants.ONE_HOUR)
                || App.instance.userPreferences.useUri
            ) {
                // This branch picks the type from whether the path contains "mp4", replacing the
                // type set earlier from FileUtils.isVideo.
                if (path?.contains("mp4") == true) {
                    shareIntent.type = "video/*"
                    shareIntent.putExtra(
                        Intent.EXTRA_STREAM,
                        PostUtils.getVideoFromGalleryUri(App.instance, path)
                    )
                } else {
                    shareIntent.type = "image/*"
                    shareIntent.putExtra(
                        Intent.EXTRA_STREAM,
                        PostUtils.loadImageUri(App.instance, path!!)
                    )
                }
            }
            shareIntent.putExtra(Intent.EXTRA_TITLE, "Title")
            shareIntent.putExtra(
                Intent.EXTRA_TEXT,
                context.resources.getString(R.string.share_link)
            )
            shareIntent.putExtra(
                Intent.EXTRA_SUBJECT,
                context.resources.getString(R.string.share_link)
            )
            context.startActivity(
                Intent.createChooser(
                    shareIntent,
                    context.getString(R.string.share)
                )
            )
        } catch (exception: Exception) {
            try {
                // getUriForFile throws if the file lies outside the provider's configured paths,
                // or if no provider with this authority is declared.
                val uri = FileProvider.getUriForFile(
                    App.instance,
                    FILE_PROVIDER_AUTHORITIES,
                    File(path)
                )
                val shareIntent = Intent(Intent.ACTION_SEND)
                shareIntent.type = if (FileUtils.isVideo(path)) "video/*" else "image/*"
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
                shareIntent.putExtra(Intent.EXTRA_TITLE, "Title")
                shareIntent.putExtra(
                    Intent.EXTRA_TEXT,
                    context.resources.getString(R.string.share_link)
                )
                shareIntent.putExtra(
                    Intent.EXTRA_SUBJECT,
                    context.resources.getString(R.string.share_link)
                )
                context.startActivity(
                    Intent.createChooser(
                        shareIntent,
                        context.getString(R.string.share)
                    )
                )
            } catch (e1: Exception) {
            }
        }
    }

    fun openInTwitter(context: Context, url: String) {
        try {
            // The package restriction means startActivity throws ActivityNotFoundException when
            // the app is absent, which the catch turns into a toast.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(subString(url)))
            intent.setPackage(Constants.TWITTER_APP_NAME)
            context.startActivity(intent)
        } catch (e: Exception) {
            ToastCompat.makeText(context, R.string.no_twitter_installed, Toast.LENGTH_SHORT)
                .show()
        }
    }

    fun subString(str: String): String {
        return if (str.contains("?")) {
            str.substring(0, str.indexOf("?"))
        } else {
            str
        }
    }

    fun repostMediaToTwitter(
        context: Context,
        path: String?,
        username: String,
        userContent: String?
    ) {
        try {
            // A null path makes File(path) throw, which reaches the same toast as a missing
            // Twitter app.
            val uri = FileProvider.getUriForFile(
                context,
                FILE_PROVIDER_AUTHORITIES,
                File(path)
            )
            val shareItem = Intent(Intent.ACTION_SEND)
            shareItem.type = if (FileUtils.isVideo(path)) "video/*" else "image/*"
            shareItem.putExtra(Intent.EXTRA_STREAM, uri)
            shareItem.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // An explicit component targets the composer activity directly, so the chooser is
            // skipped.
            shareItem.setClassName(Constants.TWITTER_APP_NAME, Constants.TWITTER_COMPOSER_ACTIVITY)
            context.startActivity(shareItem)
        } catch (e: Exception) {
            ToastCompat.makeText(context, R.string.no_twitter_installed, Toast.LENGTH_SHORT).show()
        }
    }

    fun shareWithFriends(context: Context) {
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "text/plain"
        // The app name serves as the subject and as the first format argument of
        // invite_friend_tips; the second argument is a store link carrying this package name and a
        // referrer.
        val title = context.resources.getString(polaris.ad.R.string.app_name)
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, title)
        val packageName = context.packageName

        shareIntent.putExtra(
            Intent.EXTRA_TEXT,
            context.resources.getString(
                R.string.invite_friend_tips,
                title,
                ("https://play.google.com/store/apps/details?id=$packageName&referrer=utm_source%3Duser_share")
            )
        )
        context.startActivity(
            Intent.createChooser(
                shareIntent,
                context.resources.getText(R.string.share_app)
            )
        )
    }

    fun jumptoGooglePlay(activity: Activity, packageName: String?) {
        try {
            // Limited to the Play Store package. If that app is missing, ActivityNotFoundException
            // leads to the https page below; other exception types are not caught here.
            val uri = Uri.parse("market://details?id=" + packageName + "&referrer=utm_source%3DTwiMate%26utm_campaign%3DTwiMate")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.setPackage("com.android.vending")
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            try {
                activity.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                    )
                )
            } catch (e1: Exception) {
            }
        }
    }

    fun junmptoExistApps(
        activity: Activity,
        packageName: String,
        className: String,
        url: String
    ) {
        // This is an explicit send of the url as plain text to the given component. Without a
        // try/catch, a missing target activity throws to the caller.
        val intent = Intent()
        intent.setClassName(packageName, className)
        intent.putExtra(Intent.EXTRA_TEXT, url)
        intent.action = Intent.ACTION_SEND
        intent.type = "text/plain"
        activity.startActivity(intent)
    }

    /**
     * Must match the authority of a FileProvider declared in the manifest, because both
     * FileProvider lookups above resolve through it.
     */
    const val FILE_PROVIDER_AUTHORITIES = "twimate.tweetdownloader.savetwittergif.twittervideodownloader.fileprovider"
}
