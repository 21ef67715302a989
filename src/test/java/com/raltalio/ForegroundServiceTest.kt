/*
 * Robolectric tests of the foreground-service channel and of MediaForegroundService. Channel tests
 * send a MethodCall through the set-up activity and wait for the manager's executor. They then
 * read the reply from a RecordingResult and the effects from shadows of the application and
 * notification manager. The last test drives the service directly with intents.
 */
package com.raltalio

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import app.transport.DispatchAdapter
import java.util.concurrent.ExecutorService
import io.flutter.plugin.common.MethodCall
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ForegroundServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * JUnit builds a new instance per test, so each test gets its own freshly set-up activity.
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    private fun call(method: String, args: Map<String, Any?>? = null): RecordingResult {
        val reply = RecordingResult()
        activity.foregroundServiceChannel.onMethodCall(MethodCall(method, args), reply)
        // Waits for the actions queued on the manager's executor.
        (activity.foregroundServiceManager.handler as ExecutorService).submit {}.get()
        return reply
    }

    /**
     * 0 when the notification carries no progress extra.
     */
    private fun Notification.progress() = extras.getInt(Notification.EXTRA_PROGRESS)

    @Test
    fun startForegroundServiceStartsTheServiceWithTheNotificationData() {
        // No serviceType is sent, yet the intent carries DATA_SYNC, so that is the type used by
        // default; the reply is true.
        assertEquals(true, call("startForegroundService", mapOf("notificationData" to mapOf("notificationId" to 7, "title" to "Upload"))).result)
        val intent = shadowOf(app).nextStartedService
        assertEquals(MediaForegroundService::class.java.name, intent.component!!.className)
        assertEquals("START", intent.action)
        assertEquals("DATA_SYNC", intent.getStringExtra("SERVICE_TYPE"))
        // notificationData's fields travel as separate NOTIFICATION_ID and TITLE extras.
        assertEquals(7, intent.getIntExtra("NOTIFICATION_ID", 0))
        assertEquals("Upload", intent.getStringExtra("TITLE"))
    }

    @Test
    fun updateNotificationIsThrottled() {
        val args = mapOf("notificationId" to 3, "title" to "Song", "statusText" to "Sending")
        call("updateNotification", args + ("progress" to 40))
        val shown = notifications.getNotification(3)
        assertEquals("Song", shown.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Sending", shown.extras.getString(Notification.EXTRA_TEXT))
        assertEquals(40, shown.progress())
        // 44 is answered true but not shown, while 45 then replaces the 40 on screen.
        assertEquals(true, call("updateNotification", args + ("progress" to 44)).result)
        assertEquals(40, notifications.getNotification(3).progress())
        call("updateNotification", args + ("progress" to 45))
        assertEquals(45, notifications.getNotification(3).progress())
    }

    @Test
    fun errorAndDismissNotifications() {
        call("updateNotificationError", mapOf("notificationId" to 4, "errorMessage" to "Disk full"))
        val error = notifications.getNotification(4)
        // The error notification's title is the fixed text Error, with the message as its body.
        assertEquals("Error", error.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Disk full", error.extras.getString(Notification.EXTRA_TEXT))
        assertEquals(true, call("dismissNotification", mapOf("notificationId" to 4)).result)
        assertNull(notifications.getNotification(4))
    }

    @Test
    fun stopForegroundServiceStopsTheService() {
        // Stop answers true and issues stopService for MediaForegroundService, though this test
        // never started it.
        assertEquals(true, call("stopForegroundService").result)
        assertEquals(MediaForegroundService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
    }

    @Test
    fun unknownMethodAndCallBeforeStart() {
        assertTrue(call("pause").notImplemented)
        val reply = RecordingResult()
        // A MainActivity never taken through setup, wrapped in a kind-0 adapter, answers with
        // error code ERROR rather than throwing.
        DispatchAdapter(0, MainActivity()).onMethodCall(MethodCall("stopForegroundService", null), reply)
        assertEquals("ERROR", reply.errorCode)
    }

    @Test
    fun serviceShowsStartUpdateAndStop() {
        val controller = Robolectric.buildService(MediaForegroundService::class.java).create()
        val service = controller.get()
        // After create() the four notification channels exist, though no start command has been
        // sent yet.
        assertEquals(
            setOf("media_default", "media_playback", "media_upload", "media_progress"),
            notifications.notificationChannels.map { it.id }.toSet()
        )
        fun send(action: String, vararg extras: Pair<String, Any>) {
            val intent = Intent(action).putExtra("NOTIFICATION_ID", 9)
            // Picks the putExtra overload from the value's type; anything neither Int nor Boolean
            // must be a String, or the cast throws.
            for ((k, v) in extras) if (v is Int) intent.putExtra(k, v) else if (v is Boolean) intent.putExtra(k, v) else intent.putExtra(k, v as String)
            service.onStartCommand(intent, 0, 1)
        }
        send("START", "SERVICE_TYPE" to "MEDIA_PLAYBACK", "TITLE" to "Playing")
        // START makes the service foreground under id 9 at progress 0, with the media-playback
        // type taken from SERVICE_TYPE.
        assertEquals(9, shadowOf(service).lastForegroundNotificationId)
        assertEquals(0, shadowOf(service).lastForegroundNotification.progress())
        assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK, service.foregroundServiceType)
        // IS_ERROR true without ERROR_MESSAGE still shows progress 60.
        send("UPDATE", "PROGRESS" to 60, "IS_ERROR" to true)
        assertEquals(60, notifications.getNotification(9).progress())
        // Once ERROR_MESSAGE is given, the body text becomes that message.
        send("UPDATE", "IS_ERROR" to true, "ERROR_MESSAGE" to "Lost")
        assertEquals("Lost", notifications.getNotification(9).extras.getString(Notification.EXTRA_TEXT))
        send("STOP")
        // STOP both leaves the foreground state and stops the service itself.
        assertTrue(shadowOf(service).isForegroundStopped)
        assertTrue(shadowOf(service).isStoppedBySelf)
    }
}
