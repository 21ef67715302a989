package progress

import android.app.NotificationManager
import app.platform.misc.NativeBridge
import notification.NotificationBuilder

/** Posts a progress notification that NativeBridge.sendThrottled let through. */
class ThrottledTask(
    private val bridge: NativeBridge,
    private val tagId: Int,
    private val tag: String?,
    private val payload: String?,
    private val percent: Int,
    private val channelId: String?,
) : Runnable {
    override fun run() {
        val notification = (bridge.config as NotificationBuilder)
            .buildProgress(tag, payload, percent, channelId ?: "media_upload")
        (bridge.store as NotificationManager).notify(tagId, notification)
    }
}
