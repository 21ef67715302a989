/*
 * ShareTest expects callback to be set to null after its single answer.
 */
package share

import io.flutter.plugin.common.MethodChannel
import java.util.concurrent.atomic.AtomicBoolean

/** Holds the pending share result; resultSent makes sure it is answered at most once. */
class KeyManager {
    val resultSent = AtomicBoolean(false)
    var callback: MethodChannel.Result? = null
}
