/*
 * Builds and posts a single auto-cancelling notification whose tap fires a view intent.
 * createBaseNotify does all the work with the application context, so it needs no activity.
 */
package polaris.downloader.twitter.ui.update

import android.app.PendingIntent
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import polaris.downloader.twitter.App
import polaris.downloader.twitter.util.NotificationUtils
import twimate.tweetdownloader.savetwittergif.twittervideodownloader.R

/**
 * The update notice of type 1. Tapping it opens the update url, or the app's own store page when
 * the url is empty.
 */
class UpdateNotification {

    fun createBaseNotify(url: String?, title: String?, body: String?) {
        val context = App.instance
        // The channel is set up before the builder names CHANNEL_ID, so the notice has a channel
        // to post to.
        NotificationUtils.createNotificationChannel(context)
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(if (TextUtils.isEmpty(url)) "market://details?id=" + context.packageName else url))
        val builder = NotificationCompat.Builder(context, NotificationUtils.CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(title)
            .setContentText(body)
            .setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE))
            .setAutoCancel(true)
        // A fixed id means a second update notice replaces the first rather than stacking beside
        // it.
        NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, builder.build())
    }

    companion object {
        private const val NOTIFICATION_ID = 2
    }
}
