/*
 * Builds the four media NotificationChannels. A create function fixes the id, name and importance.
 * The configure and apply functions then set the description, badge, Do Not Disturb and
 * lock-screen options. Once a channel is registered, Android ignores later changes other than name
 * and description, so these setters must run before NotificationManager.createNotificationChannel.
 */
package channel

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager

/** The four channels of MediaForegroundService; media_upload is the default CHANNEL_ID. */
object NotificationChannels {
    /**
     * Only the default channel uses IMPORTANCE_DEFAULT, which may make a sound; the other three
     * are LOW and show silently.
     */
    fun createDefaultChannel() = NotificationChannel("media_default", "Media", NotificationManager.IMPORTANCE_DEFAULT)

    fun createPlaybackChannel() = NotificationChannel("media_playback", "Media playback", NotificationManager.IMPORTANCE_LOW)

    fun createUploadChannel() = NotificationChannel("media_upload", "Media upload", NotificationManager.IMPORTANCE_LOW)

    fun createProgressChannel() = NotificationChannel("media_progress", "Media progress", NotificationManager.IMPORTANCE_LOW)

    fun configureDefaultChannel(channel: NotificationChannel) {
        channel.description = "General media notifications"
    }

    fun configurePlaybackChannel(channel: NotificationChannel) {
        channel.description = "Media playback controls"
    }

    fun configureUploadChannel(channel: NotificationChannel) {
        channel.description = "Media upload progress"
    }

    fun configureProgressChannel(channel: NotificationChannel) {
        channel.description = "Media processing progress"
    }

    fun applyBadgeSetting(channel: NotificationChannel) {
        channel.setShowBadge(false)
    }

    fun applyDndSetting(channel: NotificationChannel) {
        channel.setBypassDnd(false)
    }

    fun applyLockscreenVisibility(channel: NotificationChannel) {
        channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
    }
}
