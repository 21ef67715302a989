/*
 * Prints a trace instead of asserting. For each call it shows the method and arguments, the
 * handler's reply, the services started or stopped since the previous call, and every notification
 * still shown with its title, text and progress.
 */
package com.raltalio

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import java.util.concurrent.ExecutorService
import io.flutter.plugin.common.MethodCall
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Does the Flutter engine's part: starts MainActivity and sends the foreground-service method
 * calls of -Dcalls ("method {json arguments}" items separated by ";") to the handler it created.
 */
@RunWith(RobolectricTestRunner::class)
class Example {
    /**
     * Recurses into nested objects so notificationData becomes a map too; arrays stay JSONArray
     * and JSON null stays JSONObject.NULL.
     */
    private fun toMap(json: JSONObject): Map<String, Any?> =
        json.keys().asSequence().associateWith { json.get(it).let { v -> if (v is JSONObject) toMap(v) else v } }

    @Test
    fun run() {
        // Without -Dcalls this default script starts the service, updates, reports an error,
        // dismisses and stops.
        val calls = System.getProperty("calls") ?: ("startForegroundService {\"serviceType\":\"MEDIA_PLAYBACK\"," +
            "\"notificationData\":{\"notificationId\":1,\"title\":\"Upload\"}};" +
            "updateNotification {\"notificationId\":1,\"title\":\"Upload\",\"progress\":50,\"statusText\":\"Half way\"};" +
            "updateNotificationError {\"notificationId\":2,\"errorMessage\":\"Network lost\"};" +
            "dismissNotification {\"notificationId\":1};stopForegroundService")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val app = shadowOf(activity.application)
        val manager = activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Trimming and dropping empty items tolerates spaces and a trailing or doubled separator.
        for (item in calls.split(";").map { it.trim() }.filter { it.isNotEmpty() }) {
            val method = item.substringBefore(" ")
            // An item with no space, or only blanks after it, is sent with null arguments.
            val args = item.substringAfter(" ", "").takeIf { it.isNotBlank() }?.let { toMap(JSONObject(it)) }
            val reply = RecordingResult()
            activity.foregroundServiceChannel.onMethodCall(MethodCall(method, args), reply)
            (activity.foregroundServiceManager.handler as ExecutorService).submit {}.get()
            println("> $method $args")
            println(
                when {
                    reply.notImplemented -> "  reply: notImplemented"
                    reply.errorCode != null -> "  reply: error ${reply.errorCode} ${reply.errorMessage}"
                    else -> "  reply: ${reply.result}"
                }
            )
            // The shadow hands out and removes queued intents one at a time, so draining until
            // null shows only what this call started or stopped.
            generateSequence { app.nextStartedService }.forEach { println("  service started: ${it.action} ${it.extras}") }
            generateSequence { app.nextStoppedService }.forEach { println("  service stopped: ${it.component?.className}") }
            // A notification from an earlier call keeps appearing here until it is dismissed.
            for (shown in manager.activeNotifications) {
                val extras = shown.notification.extras
                println(
                    "  notification ${shown.id}: ${extras.getString(Notification.EXTRA_TITLE)} | " +
                        "${extras.getString(Notification.EXTRA_TEXT)} | ${extras.getInt(Notification.EXTRA_PROGRESS)}%"
                )
            }
        }
    }
}
