/*
 * Both notifications go through one builder path, which uses the channel API on Android O and
 * later and the priority before it.
 */
package notification

import android.app.Notification
import android.content.Context
import android.os.Build

/** Builds the progress and error notifications; priority is used by the pre-O builder. */
class NotificationBuilder(private val priority: Int, private val context: Context) {

    /**
     * From O on, importance comes from the channel, so priority only matters on older versions.
     */
    private fun builder(channelId: String?): Notification.Builder =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification.Builder(context, channelId)
        } else {
            @Suppress("DEPRECATION")
            Notification.Builder(context).setPriority(priority)
        }

    /**
     * Progress runs from 0 to 100. Ongoing stops swipe dismissal, and onlyAlertOnce keeps updates
     * under the same id silent.
     */
    fun buildProgress(title: String?, description: String?, progress: Int, channelId: String?): Notification =
        builder(channelId)
            .setSmallIcon(android.R.drawable.stat_sys_upload)
            .setContentTitle(title)
            .setContentText(description)
            .setProgress(100, progress, false)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .build()

    /**
     * autoCancel removes the error notification once the user taps it.
     */
    fun buildError(title: String?, message: String?, channelId: String?): Notification =
        builder(channelId)
            .setSmallIcon(android.R.drawable.stat_notify_error)
            .setContentTitle(title)
            .setContentText(message)
            .setAutoCancel(true)
            .build()
}
