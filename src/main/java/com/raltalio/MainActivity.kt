/*
 * Sets up, in onCreate, the NativeBridge and the method-call handler kept on this Activity. Both
 * are lateinit, so reading either before onCreate throws UninitializedPropertyAccessException.
 */
package com.raltalio

import android.app.Activity
import android.os.Bundle
import app.platform.misc.NativeBridge
import app.transport.DispatchAdapter
import io.flutter.plugin.common.MethodChannel

/**
 * The app's start. The Flutter engine (not part of this project) sends the calls of the
 * foreground-service method channel to foregroundServiceChannel.
 */
class MainActivity : Activity() {
    lateinit var foregroundServiceManager: NativeBridge
    lateinit var foregroundServiceChannel: MethodChannel.MethodCallHandler

    override fun onCreate(savedInstanceState: Bundle?) {
        // Android requires this super call before the Activity's own setup.
        super.onCreate(savedInstanceState)
        foregroundServiceManager = NativeBridge(this)
        foregroundServiceChannel = DispatchAdapter(0, this)
    }
}
