/*
 * Shows and cancels one app notification whose tap opens MainActivity, and registers the channel
 * it is posted to. createNotification first makes sure the channel exists. It then builds a
 * notification that launches MainActivity with NOTIFICATION_JUMP_KEY set to 1, posts it under a
 * fixed id and reports a show event. cancelNotification removes it through the same id, so both
 * depend on NOTIFICATION_ID staying shared.
 */
package polaris.downloader.twitter.util

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import polaris.downloader.twitter.constant.Constants
import polaris.downloader.twitter.firebase.DataReportUtils
import polaris.downloader.twitter.ui.activity.MainActivity
import twimate.tweetdownloader.savetwittergif.twittervideodownloader.R

class NotificationUtils {
    companion object {
        const val CHANNEL_ID = "default"
        /**
         * A single fixed id means each new post replaces the previous notification instead of
         * adding another, and cancel only works because it uses this same value.
         */
        private const val NOTIFICATION_ID = 1
        fun cancelNotification(context: Context) {
            NotificationManagerCompat.from(context).cancel(NOTIFICATION_ID)
        }

        fun createNotification(context: Context) {
            val notificationManagerCompat = NotificationManagerCompat.from(context)
            // The channel has to exist before notify on Android 8.0+, or the notification is not
            // shown; this runs on every call, and re-creating an existing channel id is allowed.
            createNotificationChannel(context)
            val intent = Intent(context, MainActivity::class.java)
            intent.putExtra(Constants.NOTIFICATION_JUMP_KEY, 1)
            val builder = NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setLargeIcon(BitmapFactory.decodeResource(context.resources, R.drawable.ic_launcher_round))
                .setContentTitle(context.getString(R.string.notification_title))
                .setContentText(context.getString(R.string.notification_subtitle))
                .setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE))
                .setAutoCancel(true)
                .setOngoing(false)
            val notification = builder.build()
            // Plain assignment replaces every flag the builder set, leaving FLAG_AUTO_CANCEL as
            // the only one.
            notification.flags = Notification.FLAG_AUTO_CANCEL

            notificationManagerCompat.notify(NOTIFICATION_ID, notification)
            DataReportUtils.getInstance().report("auto_download_notification_show")
        }

        fun createNotificationChannel(context: Context) {
            // 在 Android 8.0 及更高版本上创建通知渠道
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                val name = context.getString(R.string.notification_channel_name)
                val descriptionText = context.getString(R.string.notification_channel_description)
                // HIGH importance allows heads-up display, but once the channel exists the user
                // controls its importance, so changing this value later does not affect installs
                // that already created it.
                val importance = NotificationManager.IMPORTANCE_HIGH
                val channel =
                    NotificationChannel(CHANNEL_ID, name, importance).apply {
                        description = descriptionText
                    }
                val notificationManager: NotificationManager =
                    context.getSystemService(NotificationManager::class.java)!!
                notificationManager.createNotificationChannel(channel)
            }
        }
    }
}
