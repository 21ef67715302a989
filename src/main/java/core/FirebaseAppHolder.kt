/*
 * delete is one-way: afterwards ensureActive throws IllegalStateException, which MessagingTest
 * expects from NativeBridge.
 */
package core

import android.content.Context

/** The app's messaging context; unusable once deleted. */
class FirebaseAppHolder(val context: Context) {
    private var deleted = false

    fun ensureActive() {
        check(!deleted) { "FirebaseApp was deleted" }
    }

    fun delete() {
        deleted = true
    }
}
