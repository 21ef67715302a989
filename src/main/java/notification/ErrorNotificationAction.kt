/*
 * Needs bridge.config to be a NotificationBuilder and bridge.store a NotificationManager, or the
 * casts throw ClassCastException. notify replaces whatever already shows under id.
 */
package notification

import android.app.NotificationManager
import app.platform.misc.NativeBridge

/** Posts the error notification under id, run on the bridge's executor. */
class ErrorNotificationAction(
    private val manager: NativeBridge,
    private val id: Int,
    private val title: String?,
    private val errorMessage: String?,
    private val channelId: String?,
) : Runnable {
    override fun run() {
        val notification = (manager.config as NotificationBuilder).buildError(title, errorMessage, channelId)
        (manager.store as NotificationManager).notify(id, notification)
    }
}
