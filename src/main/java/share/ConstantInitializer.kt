/*
 * Returns a fixed value for each kind; any kind other than 0 throws IllegalArgumentException.
 */
package share

import android.app.PendingIntent
import android.os.Build

/** Kind 0: the PendingIntent flags of the chooser callback (mutable, so the chooser can fill it in). */
class ConstantInitializer(private val kind: Int) : () -> Any {
    override fun invoke(): Any = when (kind) {
        // FLAG_MUTABLE exists from Android 12 (S); below that, PendingIntents are mutable without
        // any flag.
        0 -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else 0
        else -> throw IllegalArgumentException("Unknown kind $kind")
    }
}
