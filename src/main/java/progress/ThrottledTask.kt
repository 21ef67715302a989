/*
 * Posts under notificationId, replacing the previous progress notification of that id rather than
 * stacking. bridge.config and bridge.store must be a NotificationBuilder and a
 * NotificationManager.
 */
package progress

import android.app.NotificationManager
import app.platform.misc.NativeBridge
import notification.NotificationBuilder

/** Posts a progress notification that NativeBridge.sendThrottled let through. */
class ThrottledTask(
    private val bridge: NativeBridge,
    private val notificationId: Int,
    private val title: String?,
    private val statusText: String?,
    private val progress: Int,
    private val channelId: String?,
) : Runnable {
    override fun run() {
        // A null channel falls back to media_upload, the id NotificationChannels gives the upload
        // channel.
        val notification = (bridge.config as NotificationBuilder)
            .buildProgress(title, statusText, progress, channelId ?: "media_upload")
        (bridge.store as NotificationManager).notify(notificationId, notification)
    }
}
