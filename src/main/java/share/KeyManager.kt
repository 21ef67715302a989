package share

import java.util.concurrent.atomic.AtomicBoolean
import io.flutter.plugin.common.MethodChannel

/** Holds the pending share result; resultSent makes sure it is answered at most once. */
class KeyManager {
    val resultSent = AtomicBoolean(false)
    var callback: MethodChannel.Result? = null
}
