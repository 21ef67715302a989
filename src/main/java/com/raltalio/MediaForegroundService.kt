/*
 * Runs an Android foreground service that shows progress or error notifications for media work,
 * driven entirely by intents whose action is START, UPDATE or STOP. On creation it builds the
 * notification builder and, on API 26 and later, registers four notification channels. START reads
 * the intent extras, maps the requested service type to a platform foreground type, and promotes
 * the service with a progress notification at 0. UPDATE reposts a notification under the same ID.
 * STOP and onDestroy both clear the stored notifications and remove the foreground notification.
 */
package com.raltalio

import channel.NotificationChannels
import notification.NotificationBuilder
import com.dexterous.flutterlocalnotifications.a_2

import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import android.util.Log

class MediaForegroundService : Service() {
    /**
     * Holds the latest notification built for each notification ID. START and UPDATE overwrite the
     * entry for their ID, while STOP and onDestroy empty the map.
     */
    private val activeNotifications = mutableMapOf<Int, Notification>()
    private lateinit var notificationBuilder: NotificationBuilder
    /**
     * Set again on every START, where 0 means the service is promoted with the untyped
     * startForeground overload.
     */
    private var foregroundServiceType: Int = 0

    override fun onCreate() {
        super.onCreate()
        Log.d("MediaForegroundService", "Service created")
        // Runs before any onStartCommand, so the lateinit builder is always initialized by the
        // time START or UPDATE use it.
        notificationBuilder = NotificationBuilder(2, this)

        // Below API 26 no channels are created, and the channel IDs passed to the builder are
        // simply used as given.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            a_2.m()

            // Create and configure default channel
            val defaultChannel = NotificationChannels.createDefaultChannel()
            NotificationChannels.configureDefaultChannel(defaultChannel)
            a_2.n(defaultChannel)
            NotificationChannels.applyBadgeSetting(defaultChannel)
            NotificationChannels.applyDndSetting(defaultChannel)
            NotificationChannels.applyLockscreenVisibility(defaultChannel)
            a_2.m()

            // Create and configure playback channel
            val playbackChannel = NotificationChannels.createPlaybackChannel()
            NotificationChannels.configurePlaybackChannel(playbackChannel)
            a_2.n(playbackChannel)
            NotificationChannels.applyBadgeSetting(playbackChannel)
            NotificationChannels.applyDndSetting(playbackChannel)
            NotificationChannels.applyLockscreenVisibility(playbackChannel)
            a_2.m()

            // Create and configure upload channel
            val uploadChannel = NotificationChannels.createUploadChannel()
            NotificationChannels.configureUploadChannel(uploadChannel)
            a_2.n(uploadChannel)
            NotificationChannels.applyBadgeSetting(uploadChannel)
            NotificationChannels.applyDndSetting(uploadChannel)
            NotificationChannels.applyLockscreenVisibility(uploadChannel)
            a_2.m()

            // Create and configure progress channel
            val progressChannel = NotificationChannels.createProgressChannel()
            NotificationChannels.configureProgressChannel(progressChannel)
            a_2.n(progressChannel)
            NotificationChannels.applyBadgeSetting(progressChannel)
            NotificationChannels.applyDndSetting(progressChannel)
            NotificationChannels.applyLockscreenVisibility(progressChannel)

            // Create all channels
            notificationManager.createNotificationChannels(listOf(
                defaultChannel,
                playbackChannel,
                uploadChannel,
                progressChannel
            ))
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.d("MediaForegroundService", "onStartCommand called with action: ${intent?.action}")
        // A null intent, a missing action or an unrecognised action does nothing and falls through
        // to return START_NOT_STICKY.
        intent?.action?.let { action ->
            when (action) {
                "START" -> {
                    // Every extra has a fallback. An empty START intent starts with type
                    // DATA_SYNC, ID 1, title "Media Operation", description "Processing..." and
                    // channel "media_upload".
                    val serviceType = intent.getStringExtra("SERVICE_TYPE") ?: "DATA_SYNC"
                    val id = intent.getIntExtra("NOTIFICATION_ID", 1)
                    val title = intent.getStringExtra("TITLE") ?: "Media Operation"
                    val description = intent.getStringExtra("DESCRIPTION") ?: "Processing..."
                    val channelId = intent.getStringExtra("CHANNEL_ID") ?: "media_upload"

                    Log.d("MediaForegroundService", "Starting foreground service - Type: $serviceType, ID: $id")

                    // For example, "MEDIA_PROJECTION" on API 28 gives 0. An unknown type string
                    // also gives 0 on any API level.
                    foregroundServiceType = when (serviceType) {
                        // Microphone type needs API 30; API 29 falls back to data sync
                        "MICROPHONE" -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC
                        } else 0
                        "MEDIA_PROJECTION" -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION
                        } else 0
                        "MEDIA_PLAYBACK" -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK
                        } else 0
                        "DATA_SYNC" -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC
                        } else 0
                        else -> 0
                    }

                    // The foreground notification always starts at progress 0, and later values
                    // arrive only through UPDATE.
                    val notification = notificationBuilder.buildProgress(title, description, 0, channelId)
                    activeNotifications[id] = notification

                    try {
                        // On API 29 and later, the typed overload is used only when the mapping
                        // produced a non-zero type. Otherwise the two-argument startForeground is
                        // called.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && foregroundServiceType != 0) {
                            startForeground(id, notification, foregroundServiceType)
                        } else {
                            startForeground(id, notification)
                        }
                        Log.d("MediaForegroundService", "Foreground service started successfully")
                    } catch (e: Exception) {
                        // The failure is only logged. The command still returns normally, and the
                        // service is not stopped here.
                        Log.e("MediaForegroundService", "Error starting foreground service", e)
                    }
                }
                "UPDATE" -> {
                    // UPDATE never calls startForeground. It posts through NotificationManager, so
                    // reusing the START ID replaces the foreground notification in place, while a
                    // new ID adds a separate notification.
                    val id = intent.getIntExtra("NOTIFICATION_ID", 1)
                    val title = intent.getStringExtra("TITLE") ?: "Media Operation"
                    val description = intent.getStringExtra("DESCRIPTION") ?: "Processing..."
                    val channelId = intent.getStringExtra("CHANNEL_ID") ?: "media_upload"
                    val progress = intent.getIntExtra("PROGRESS", 0)
                    val isError = intent.getBooleanExtra("IS_ERROR", false)
                    val errorMessage = intent.getStringExtra("ERROR_MESSAGE")

                    Log.d("MediaForegroundService", "Updating notification $id - Progress: $progress%, Error: $isError")

                    // The error notification is built only when IS_ERROR is true and ERROR_MESSAGE
                    // is present. If IS_ERROR is true but there is no message, a progress
                    // notification is built from PROGRESS instead.
                    val notification = if (isError && errorMessage != null) {
                        notificationBuilder.buildError(title, errorMessage, channelId)
                    } else {
                        notificationBuilder.buildProgress(title, description, progress, channelId)
                    }
                    activeNotifications[id] = notification

                    val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    notificationManager.notify(id, notification)
                }
                "STOP" -> {
                    Log.d("MediaForegroundService", "Stopping foreground service")
                    // The whole map is cleared regardless of how many IDs were started, and
                    // stopSelf is reached even if removing the notification throws.
                    activeNotifications.clear()
                    try {
                        // Always remove foreground notification first
                        stopForeground(STOP_FOREGROUND_REMOVE)
                    } catch (e: Exception) {
                        Log.e("MediaForegroundService", "Error removing foreground notification", e)
                    }
                    // Stop the service
                    stopSelf()
                }
            }
        }
        // The system will not recreate the service after killing it unless new start intents are
        // pending.
        return START_NOT_STICKY
    }

    /**
     * Binding is refused, so the only way to control the service is through start intents.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onDestroy() {
        Log.d("MediaForegroundService", "Service destroyed")
        // This repeats the STOP cleanup, so a service destroyed without a STOP intent still drops
        // its notifications and foreground state.
        activeNotifications.clear()
        try {
            stopForeground(STOP_FOREGROUND_REMOVE)
        } catch (e: Exception) {
            Log.e("MediaForegroundService", "Error stopping foreground in onDestroy", e)
        }
        super.onDestroy()
    }
}
