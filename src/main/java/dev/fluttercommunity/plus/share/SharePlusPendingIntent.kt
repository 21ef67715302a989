/*
 * Stores the chosen component in a static field as its flattenToString text (package/class), or
 * null when the extra is missing. Each broadcast overwrites the previous value.
 */
package dev.fluttercommunity.plus.share

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent

/** Receives the chooser's callback and records the component the user picked. */
class SharePlusPendingIntent : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        @Suppress("DEPRECATION")
        result = intent.getParcelableExtra<ComponentName>(Intent.EXTRA_CHOSEN_COMPONENT)?.flattenToString()
    }

    companion object {
        @JvmField
        var result: String? = null
    }
}
