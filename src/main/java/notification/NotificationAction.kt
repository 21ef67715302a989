/*
 * Only kind 0 acts; any other kind matches no when branch, so run does nothing. Cancelling an id
 * that shows nothing has no effect.
 */
package notification

import android.app.NotificationManager
import app.platform.misc.NativeBridge

/** An action on notification id, run on the bridge's executor; kind 0 cancels it. */
class NotificationAction(private val manager: NativeBridge, private val id: Int, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> (manager.store as NotificationManager).cancel(id)
        }
    }
}
