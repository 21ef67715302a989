/*
 * Builds its queue once, at construction, from preferences; MessagingTest expects only
 * separator-ended items in it.
 */
package topics

import android.content.SharedPreferences
import app.platform.misc.NativeBridge
import java.util.concurrent.ScheduledThreadPoolExecutor

/** The pending topic operations, loaded from preferences. */
class TopicStore(preferences: SharedPreferences, executor: ScheduledThreadPoolExecutor) {
    val queue: NativeBridge = NativeBridge.fromPreferences(preferences, executor)
}
