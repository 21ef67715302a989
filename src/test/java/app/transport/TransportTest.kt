/*
 * Robolectric tests of DispatchAdapter's upload and event-store work. Upload tests point it at an
 * HttpServer on a free loopback port and check both the request it sent and the response it
 * returns. Store tests seed SQLite rows with raw SQL, call the adapter's b(), and check its result
 * and the rows left behind. stop() runs after every test to stop any server and close any database
 * that test opened.
 */
package app.transport

import A2.h_2 as Request
import E.j_2 as Encoder
import F0.d_2 as Backend
import G0.i_2 as Batch
import H0.i_2 as TransportContext
import K0.a_2 as ClientMetrics
import K0.c_2.MESSAGE_TOO_OLD
import N0.WorkScheduler
import N0.k_2 as MetricsUploader
import N0.l_2 as Rescheduler
import O0.Clock
import O0.EventStoreConfig
import O0.h_2 as Store
import android.database.DatabaseUtils
import c2.d_2 as JsonSettings
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.URL
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TransportTest {
    private var server: HttpServer? = null
    private val lazyStore = lazy { Store(RuntimeEnvironment.getApplication(), Clock(), EventStoreConfig(1000)) }
    private val store by lazyStore

    @After
    fun stop() {
        server?.stop(0)
        // isInitialized keeps stop() from creating the database only to close it in tests that
        // never used it.
        if (lazyStore.isInitialized()) store.a().close()
    }

    private fun serve(handle: (HttpExchange) -> Unit): URL {
        val s = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // The "/" context receives every path, and closing the exchange afterwards ends each
        // response even when handle wrote no body.
        s.createContext("/") { handle(it); it.close() }
        s.start()
        server = s
        return URL("http://127.0.0.1:${s.address.port}/log")
    }

    private fun upload(url: URL) =
        DispatchAdapter(0, Backend(Encoder(JsonSettings(emptyMap(), emptyMap(), null, false)), 5000))
            .upload(Request(url, Batch(listOf(mapOf("source" to "s"))), "key"))

    private fun sql(sql: String, vararg args: Any) = store.a().execSQL(sql, args)

    private fun long(sql: String, vararg args: String) = DatabaseUtils.longForQuery(store.a(), sql, args)

    private fun event(name: String, ts: Long) =
        sql("INSERT INTO events (transport_name, timestamp_ms) VALUES (?, ?)", name, ts)

    @Test
    fun uploadSendsGzipJsonAndReadsWaitTime() {
        var body = ""
        var key: String? = null
        val url = serve {
            // Reading through GZIPInputStream fails unless the request body was gzip-compressed.
            body = GZIPInputStream(it.requestBody).reader().readText()
            key = it.requestHeaders.getFirst("X-Goog-Api-Key")
            it.responseHeaders.add("Content-Encoding", "gzip")
            it.sendResponseHeaders(200, 0)
            GZIPOutputStream(it.responseBody).use { out ->
                out.write("""{"nextRequestWaitMillis":"1234"}""".toByteArray())
            }
        }
        val response = upload(url)
        assertEquals(200, response.a)
        assertNull(response.b)
        // The wait time arrives as the string "1234" yet is read as the long 1234; no redirect
        // leaves b null.
        assertEquals(1234L, response.c)
        // The batch record's component a becomes the JSON key holding the one request map.
        assertEquals("""{"a":[{"source":"s"}]}""", body)
        assertEquals("key", key)
    }

    @Test
    fun uploadHandsBackRedirectLocation() {
        val url = serve {
            it.responseHeaders.add("Location", "http://127.0.0.1:1/next")
            it.sendResponseHeaders(302, -1)
        }
        val response = upload(url)
        // The Location header comes back as the response URL instead of being followed.
        assertEquals(302, response.a)
        assertEquals("http://127.0.0.1:1/next", response.b.toString())
    }

    @Test
    fun uploadToClosedPortGives500() {
        // Closing the socket right after binding leaves a loopback port with no listener, and the
        // refused connection is reported as 500, not thrown.
        val port = ServerSocket(0, 0, InetAddress.getLoopbackAddress()).use { it.localPort }
        assertEquals(500, upload(URL("http://127.0.0.1:$port/log")).a)
    }

    @Test
    fun clientMetricsFoldDroppedRowsPerSource() {
        sql("UPDATE global_log_event_state SET last_metrics_upload_ms = ?", 100L)
        // Reason 0 is the ordinal of MESSAGE_TOO_OLD; sources a and b have dropped 2 and 3.
        sql("INSERT INTO log_event_dropped VALUES (?, 0, ?), (?, 0, ?)", "a", 2, "b", 3)
        val metrics = DispatchAdapter(3, store).b() as ClientMetrics
        // l is the total over sources, 2 + 3 = 5, and the window starts at the stored 100.
        assertEquals(5L, metrics.l)
        assertEquals(100L, metrics.j[0])
        val perSource = metrics.k.associate { (it as Map.Entry<*, *>).toPair() }
        assertEquals(mapOf("a" to mapOf(MESSAGE_TOO_OLD to 2L), "b" to mapOf(MESSAGE_TOO_OLD to 3L)), perSource)
    }

    @Test
    fun oldEventsAreCountedAsDroppedAndDeleted() {
        val now = System.currentTimeMillis()
        // 5000 ms is past the 1000 ms age limit the store was built with, so these three events
        // count as old.
        event("t", now - 5000)
        event("t", now - 5000)
        event("u", now - 5000)
        event("t", now)
        sql("INSERT INTO log_event_dropped VALUES (?, 0, ?)", "t", 1)
        // b() returns 3, the number of old events deleted; t's dropped count goes from 1 to 3 and
        // u gets a new row of 1.
        assertEquals(3, DispatchAdapter(4, store).b())
        assertEquals(1L, long("SELECT COUNT(*) FROM events"))
        assertEquals(3L, long("SELECT events_dropped_count FROM log_event_dropped WHERE log_source = ?", "t"))
        assertEquals(1L, long("SELECT events_dropped_count FROM log_event_dropped WHERE log_source = ?", "u"))
    }

    @Test
    fun metricsUploadClearsDropsAndStampsTime() {
        val before = System.currentTimeMillis()
        // Zeroed first so the >= before check passes only if b() stamped a new time.
        sql("UPDATE global_log_event_state SET last_metrics_upload_ms = ?", 0)
        sql("INSERT INTO log_event_dropped VALUES (?, 0, ?)", "t", 4)
        assertNull(DispatchAdapter(5, MetricsUploader(store)).b())
        assertEquals(0L, long("SELECT COUNT(*) FROM log_event_dropped"))
        assertTrue(long("SELECT last_metrics_upload_ms FROM global_log_event_state") >= before)
    }

    @Test
    fun transportsWithEventsAreScheduledOnce() {
        event("t", 1)
        event("t", 2)
        event("u", 3)
        val scheduler = WorkScheduler()
        DispatchAdapter(6, Rescheduler(store, scheduler)).b()
        // t has two events yet appears once, so each context with events is scheduled once, with
        // attempt 1.
        assertEquals(mapOf(TransportContext("t") to 1, TransportContext("u") to 1), scheduler.scheduled)
    }
}
