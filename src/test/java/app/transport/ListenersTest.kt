/*
 * Robolectric tests that fix what DispatchAdapter does for each pairing of its int kind with the
 * object it wraps. Each test builds a fresh adapter and calls one listener method. It then
 * compares what the wrapped callback, lock, task or future shows with the expected outcome.
 * Tasks.forResult and Tasks.forException supply tasks that are already finished when onComplete
 * sees them.
 */
package app.transport

import android.content.Context
import android.content.Intent
import android.os.PowerManager
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import io.flutter.embedding.engine.systemchannels.KeyEventChannel
import io.flutter.plugin.common.BasicMessageChannel
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ListenersTest {
    class Plain

    /**
     * init always throws, so getting a Boom back at all proves it was made without running a
     * constructor.
     */
    class Boom {
        init {
            throw IllegalStateException("boom")
        }
    }

    private fun done(result: Any?) = Tasks.forResult(result)

    private val failed = Tasks.forException<Any?>(IllegalStateException("bad"))

    /**
     * Returns what block throws; if block returns normally, !! on null fails the test, and
     * throwables that are not RuntimeExceptions pass through.
     */
    private fun thrown(block: () -> Unit) = try {
        block()
        null
    } catch (e: RuntimeException) {
        e
    }!!

    @Test
    fun constructBuildsByConstructorOrAllocatorAndNamesFailures() {
        assertTrue(DispatchAdapter(21, Plain::class.java.getDeclaredConstructor()).construct() is Plain)
        // A throwing constructor surfaces as a new exception that names the constructor by its
        // binary class name and keeps the original as cause.
        val e = thrown { DispatchAdapter(21, Boom::class.java.getDeclaredConstructor()).construct() }
        assertEquals("Failed to invoke constructor 'app.transport.ListenersTest\$Boom()' with no args", e.message)
        assertEquals("boom", e.cause!!.message)

        assertTrue(DispatchAdapter(0, Boom::class.java).construct() is Boom)
        // Unsafe refuses java.lang.Class with an exception, which construct() wraps.
        assertTrue(thrown { DispatchAdapter(0, Class::class.java).construct() }.message!!
            .startsWith("Unable to create instance of class java.lang.Class."))
    }

    @Test
    fun replyReportsHandledAndFalseForNullOrBadJson() {
        val seen = mutableListOf<Boolean>()
        val adapter = DispatchAdapter(0, DispatchAdapter(0, KeyEventChannel.EventResponseHandler { seen += it }))
        adapter.reply(JSONObject("""{"handled":true}"""))
        adapter.reply(null)
        // A handled value that is not a boolean and a null reply both count as false instead of
        // raising.
        adapter.reply(JSONObject("""{"handled":"maybe"}"""))
        assertEquals(listOf(true, false, false), seen)
    }

    @Test
    fun onFailureCompletesSignInWithAuthorizeFailure() {
        val seen = mutableListOf<Any?>()
        DispatchAdapter(0, t3.k_2 { seen += it }).onFailure(Exception("denied"))
        val error = seen.single() as t3.a_2
        assertEquals(t3.b_2.AUTHORIZE_FAILURE, error.a)
        assertEquals("denied", error.b)
    }

    @Test
    fun onSuccessRoutesByKind() {
        val seen = mutableListOf<String>()
        // Each onSuccess hands its value unchanged to the callback's f; kinds 7 and 9 both reach
        // N.d_2.
        DispatchAdapter(1, M.c_2 { seen += "c$it" }).onSuccess(1)
        DispatchAdapter(2, M.e_2 { seen += "e$it" }).onSuccess(2)
        DispatchAdapter(7, N.d_2 { seen += "d$it" }).onSuccess(7)
        DispatchAdapter(9, N.d_2 { seen += "d$it" }).onSuccess(9)
        DispatchAdapter(0, R.a_2 { seen += "r$it" }).onSuccess(0)
        assertEquals(listOf("c1", "e2", "d7", "d9", "r0"), seen)
    }

    @Test
    fun onCompleteFinishesTasksAndRepliesResultFirstOrError() {
        val intent = Intent()
        val power = RuntimeEnvironment.getApplication().getSystemService(Context.POWER_SERVICE) as PowerManager
        val lock = power.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "t").apply { acquire() }
        // The lock is stored under this intent, and completing the kind-15 adapter for that same
        // intent must release it.
        n2.M_2.a[intent] = lock
        DispatchAdapter(15, intent).onComplete(done(null))
        assertFalse(lock.isHeld)

        val holder = n2.O_2()
        DispatchAdapter(16, holder).onComplete(done(null))
        assertTrue(holder.b.task.isSuccessful)

        val executor = Executors.newSingleThreadScheduledExecutor()
        // Scheduled an hour ahead, the future is still pending, so only onComplete can have
        // cancelled it.
        val future = executor.schedule({}, 1, TimeUnit.HOURS)
        DispatchAdapter(17, future).onComplete(done(null))
        assertTrue(future.isCancelled)
        executor.shutdown()

        val replies = mutableListOf<Any?>()
        // Builds a kind 18 or 19 adapter around a q3.i_2 whose Reply appends to replies; the "x"
        // list supplies each successful reply's second item.
        fun reply(kind: Int, adapterKind: Int, task: Task<Any?>) =
            DispatchAdapter(adapterKind, q3.i_2(kind, arrayListOf<Any?>("x"), BasicMessageChannel.Reply<Any?> { replies += it })).onComplete(task)
        val frame = q3.g_2()
        val record = q3.f_2()
        // Kind 18 replies null first even though this task succeeded with "ignored".
        reply(1, 18, done("ignored"))
        // Kind 19 puts the task's result first, whatever its type or the first q3.i_2 argument.
        reply(3, 19, done(frame))
        reply(4, 19, done(listOf(5)))
        reply(0, 19, done(record))
        reply(0, 18, failed)
        reply(3, 19, failed)
        // Either kind answers a failed task with the exception's simple class name, its message
        // and null.
        val error = listOf("IllegalStateException", "bad", null)
        assertEquals(
            listOf(listOf(null, "x"), listOf(frame, "x"), listOf(listOf(5), "x"), listOf(record, "x"), error, error),
            replies,
        )
    }

    @Test
    fun createReturnsTargetWhateverTheContainer() {
        val target = Any()
        // create ignores its argument and returns the wrapped object itself, as assertSame
        // compares identity.
        assertSame(target, DispatchAdapter(0, target).create(null))
    }
}
