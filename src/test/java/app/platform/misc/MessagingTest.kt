/*
 * Checks three NativeBridge uses under Robolectric. The first is the factory that builds
 * MessagingModule from providers, the second is the installation-id flag read from manifest
 * metadata, and the third is the topic queue parsed from preferences. Each helper first writes the
 * preferences or package info it needs and then builds a new NativeBridge, so every case reads the
 * state it just wrote.
 */
package app.platform.misc

import android.content.Context
import android.os.Bundle
import backend.InstanceIdHelper
import clients.ClientInfo
import clock.ClockSource
import core.FirebaseAppHolder
import java.util.ArrayDeque
import java.util.concurrent.Executor
import java.util.concurrent.ScheduledThreadPoolExecutor
import meta.AppMetadata
import modules.MessagingModule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import providers.InstanceSource
import secure.IdentitySource
import threads.ThreadPool
import topics.TopicStore

@RunWith(RobolectricTestRunner::class)
class MessagingTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = app.getSharedPreferences("messaging", Context.MODE_PRIVATE)
    private val executor = ScheduledThreadPoolExecutor(1)

    private fun <T> source(make: () -> T) = object : InstanceSource<T> {
        override fun get() = make()
    }

    @Test
    fun factoryResolvesItsProvidersOnEachCall() {
        // Runs tasks inline on the caller's thread, and its provider returns this same object
        // every time.
        val direct = Executor { it.run() }
        val factory = NativeBridge(
            source { direct },
            source { InstanceIdHelper() },
            object : ValueProvider<TopicStore, Exception> {
                override fun get() = TopicStore(prefs, executor)
            },
            source { ThreadPool() },
            source { ClockSource() },
        )
        val first = factory.get() as MessagingModule
        val second = factory.get() as MessagingModule
        // A provider returning one object passes through unchanged, while providers that construct
        // on each call yield distinct objects. This shows the factory calls its providers on every
        // get and caches nothing.
        assertSame(direct, first.executor)
        assertNotSame(first.instanceIdHelper, second.instanceIdHelper)
        assertNotSame(first.topicStore, second.topicStore)
    }

    private fun installationIdEnabled(value: Boolean?, holder: FirebaseAppHolder = FirebaseAppHolder(app)): Boolean {
        val info = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!
        // A null value removes the metadata Bundle entirely, and the test then expects false.
        info.metaData = value?.let { Bundle().apply { putBoolean("firebase_messaging_installation_id_enabled", it) } }
        return NativeBridge(app, holder, AppMetadata(), ClientInfo(), IdentitySource()).isInstallationIdEnabled
    }

    @Test
    fun installationIdFollowsTheManifestMetadata() {
        assertTrue(installationIdEnabled(true))
        assertFalse(installationIdEnabled(false))
        assertFalse(installationIdEnabled(null))
        val deleted = FirebaseAppHolder(app).apply { delete() }
        // IllegalStateException is what FirebaseAppHolder.ensureActive throws after delete.
        assertThrows(IllegalStateException::class.java) { installationIdEnabled(true, deleted) }
    }

    private fun queueOf(stored: String?): List<String> {
        // commit writes synchronously, and putString with null removes the key, which gives the
        // no-data case.
        prefs.edit().putString("topic_operation_queue", stored).commit()
        @Suppress("UNCHECKED_CAST")
        return (TopicStore(prefs, executor).queue.handler as ArrayDeque<String>).toList()
    }

    @Test
    fun topicQueueLoadsItemsEndedBySeparators() {
        assertEquals(listOf("a", "b"), queueOf("a,b,"))
        // Only items followed by a comma count: a,b, gives a and b, while a alone gives nothing.
        assertEquals(emptyList<String>(), queueOf("a"))
        assertEquals(emptyList<String>(), queueOf(null))
    }
}
