package compat

import android.content.Context
import android.content.Intent

object NotificationChannels {
    fun startForeground(context: Context, intent: Intent) {
        context.startForegroundService(intent)
    }
}
