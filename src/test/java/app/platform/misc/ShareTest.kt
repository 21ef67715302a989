/*
 * Drives NativeBridge.share against a Robolectric MainActivity and inspects the intents it starts.
 * The chooser wraps the real send intent, which carries either text extras or content URIs.
 * Without an Activity the share still starts from the application context, while the pending
 * result is answered once as unavailable. Bad path lists fail with IOException or
 * SourceFileException.
 */
package app.platform.misc

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.raltalio.MainActivity
import files.SourceFileException
import java.io.File
import java.io.IOException
import io.flutter.plugin.common.MethodChannel
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import share.KeyManager

@RunWith(RobolectricTestRunner::class)
class ShareTest {
    /**
     * setup runs the Activity through create, start and resume, so it can start other activities.
     */
    private val activity: Activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * store holds the Activity when one is present; without it, the bridge has only the
     * application context.
     */
    private fun bridge(withActivity: Boolean, keyManager: KeyManager = KeyManager()) =
        NativeBridge(activity.applicationContext, keyManager).also { if (withActivity) it.store = activity }

    @Suppress("DEPRECATION")
    private fun sharedFromActivity(): Intent {
        // Shares from an Activity start the chooser for a result, so the intent is read from that
        // queue.
        val chooser = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser carries the actual share intent in EXTRA_INTENT.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT)!!
    }

    @Test
    fun textShareFromActivity() {
        bridge(true).share(mapOf("text" to "hello", "subject" to "greeting", "title" to "Pick"))
        val shared = sharedFromActivity()
        assertEquals(Intent.ACTION_SEND, shared.action)
        assertEquals("text/plain", shared.type)
        assertEquals("hello", shared.getStringExtra(Intent.EXTRA_TEXT))
        assertEquals("greeting", shared.getStringExtra(Intent.EXTRA_SUBJECT))
        assertEquals("Pick", shared.getStringExtra(Intent.EXTRA_TITLE))
    }

    @Test
    @Suppress("DEPRECATION")
    fun twoImagesAreSharedAndReadableThroughProvider() {
        val png = File(activity.filesDir, "a.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val jpg = File(activity.filesDir, "b.jpg").apply { writeBytes(byteArrayOf(4, 5)) }
        bridge(true).share(mapOf("paths" to listOf(png.path, jpg.path), "mimeTypes" to listOf("image/png", "image/jpeg")))
        val shared = sharedFromActivity()
        assertEquals(Intent.ACTION_SEND_MULTIPLE, shared.action)
        assertEquals("image/*", shared.type)
        val streams = shared.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!!
        // Each URI keeps its file's name as the last path segment, in the order of the paths list.
        assertEquals(listOf("a.png", "b.jpg"), streams.map { it.lastPathSegment })
        streams.zip(listOf(png, jpg)).forEach { (uri, file) ->
            assertEquals("com.raltalio.flutter.share_provider", uri.authority)
            // Reading through the content resolver must give back each file's original bytes.
            assertArrayEquals(file.readBytes(), activity.contentResolver.openInputStream(uri)!!.use { it.readBytes() })
        }
    }

    @Test
    fun noActivityAnswersUnavailableOnce() {
        val replies = mutableListOf<Any?>()
        val keyManager = KeyManager()
        keyManager.callback = object : MethodChannel.Result {
            override fun success(result: Any?) { replies.add(result) }
            override fun error(code: String?, message: String?, details: Any?) {}
            override fun notImplemented() {}
        }
        val bridge = bridge(false, keyManager)
        bridge.share(mapOf("text" to "a"))
        bridge.share(mapOf("text" to "b"))
        // Two shares without an Activity yield a single unavailable answer, and the callback is
        // cleared afterwards.
        assertEquals(listOf("dev.fluttercommunity.plus/share/unavailable"), replies)
        assertNull(keyManager.callback)
        val chooser = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, chooser.flags and Intent.FLAG_ACTIVITY_NEW_TASK)
    }

    @Test
    fun pathsWithoutStringsFindNoFiles() {
        // The non-String entries 1 and null are skipped, leaving no files and this exact message.
        val e = assertThrows(IOException::class.java) { bridge(true).share(mapOf("paths" to listOf(1, null))) }
        assertEquals("Error sharing files: No files found", e.message)
    }

    @Test
    fun missingSourceFileIsRefused() {
        val missing = File(activity.filesDir, "missing.txt")
        val e = assertThrows(SourceFileException::class.java) { bridge(true).share(mapOf("paths" to listOf(missing.path))) }
        // The exception names the source file that does not exist.
        assertEquals(missing, e.file)
    }
}
