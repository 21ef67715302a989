/*
 * Builds the authority from whichever package name is reachable; any kind other than 0 throws.
 */
package share

import android.app.Activity
import android.content.Context
import app.platform.misc.NativeBridge

/** Kind 0: the share provider authority of the bridge's Activity, else of its context. */
class OwnerInitializer(private val kind: Int, private val bridge: NativeBridge) : () -> Any {
    override fun invoke(): Any = when (kind) {
        // bridge.key must be a Context when store is null; for example, package a.b gives
        // a.b.flutter.share_provider.
        0 -> ((bridge.store as Activity?) ?: (bridge.key as Context)).packageName + ".flutter.share_provider"
        else -> throw IllegalArgumentException("Unknown kind $kind")
    }
}
