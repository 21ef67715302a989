package share

import java.util.concurrent.atomic.AtomicBoolean
import l3.q_2

/** Holds the pending share result; resultSent makes sure it is answered at most once. */
class KeyManager {
    val resultSent = AtomicBoolean(false)
    var callback: q_2? = null
}
