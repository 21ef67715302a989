/*
 * Exercises algorithm recording, CipherImpl round trips and both migration paths against real
 * Robolectric SharedPreferences. Robolectric gives each test a fresh application, so the plain and
 * old stores start empty. Migrations are started by calling onResult or onError on a NativeBridge
 * directly, and a Recorder captures what the bridge reports back.
 */
package app.platform.misc

import android.content.Context
import android.util.Base64
import ciphers.CipherImpl
import ciphers.CipherWrapper
import ciphers.KeyStorage
import ciphers.KeyStorageImpl
import javax.crypto.Cipher
import options.StorageOptions
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import prefs.KeyCache

@RunWith(RobolectricTestRunner::class)
class SecureStorageTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * Not read-only, so KeyStorage creates missing keys instead of throwing.
     */
    private val config = StorageConfig(false)
    private val prefs = context.getSharedPreferences("plain", Context.MODE_PRIVATE)
    private val old = KeyCache(context.getSharedPreferences("old", Context.MODE_PRIVATE))
    private val options = StorageOptions(prefs, old)

    private class Recorder : ResultCallback {
        val results = mutableListOf<Any?>()
        // Only the latest error is kept, while results keeps every onResult value in order.
        var error: Exception? = null
        override fun onResult(data: Any?) { results.add(data) }
        override fun onError(throwable: Exception) { error = throwable }
    }

    private fun bridge(key: String, storage: String) = NativeBridge(options, key, storage, config)

    /**
     * Reverses the storage format: Base64-decode the stored string, then decrypt it to text.
     */
    private fun read(name: String, cipher: CipherWrapper) =
        String(cipher.decrypt(Base64.decode(prefs.getString(name, null), Base64.DEFAULT)))

    @Test
    fun firstUseRecordsPairAndOtherRequestIsChange() {
        bridge("AES_GCM_NoPadding", "AES_GCM_NoPadding")
        assertEquals("AES_GCM_NoPadding", prefs.getString("FlutterSecureSAlgorithmKey", null))
        assertEquals("AES_GCM_NoPadding", prefs.getString("FlutterSecureSAlgorithmStorage", null))
        // Asking for the recorded pair again is not reported as a change.
        assertFalse(bridge("AES_GCM_NoPadding", "AES_GCM_NoPadding").isAlgorithmChanged)
        assertTrue(bridge("RSA_ECB_PKCS1Padding", "AES_CBC_PKCS7Padding").isAlgorithmChanged)
        // A different pair is reported as changed but does not overwrite the recorded names.
        assertEquals("AES_GCM_NoPadding", prefs.getString("FlutterSecureSAlgorithmKey", null))
    }

    @Test(expected = IllegalArgumentException::class)
    fun unknownRecordedNameThrows() {
        // apply updates the in-memory preferences immediately, so the bridge built next reads FOO.
        prefs.edit().putString("FlutterSecureSAlgorithmKey", "FOO")
            .putString("FlutterSecureSAlgorithmStorage", "AES_GCM_NoPadding").apply()
        bridge("AES_GCM_NoPadding", "AES_GCM_NoPadding")
    }

    @Test
    fun cipherImplRoundTripsInBothModes() {
        for (mode in 0..1) {
            val cipher = CipherImpl(context, KeyStorage(context, config), config, mode)
            // Each mode gets a new CipherImpl over the same stored key, since both use the alias
            // storage_key.
            assertEquals("secret $mode", String(cipher.decrypt(cipher.encrypt("secret $mode".toByteArray()))))
        }
    }

    private fun migrate(cipher: CipherWrapper): Pair<SecureStorage, Recorder> {
        // Seeds two plain String entries into the encrypted store as the data to move.
        old.edit().putString("a", "1").putString("b", "2").apply()
        val storage = SecureStorage(context, options, config, "RSA_ECB_PKCS1Padding", "AES_CBC_PKCS7Padding")
        storage.storageCipher = cipher
        val callback = Recorder()
        // onResult(null) drives the migration. Both outcomes are expected to report exactly one
        // onResult(null) to the callback, even when encryption fails.
        NativeBridge(storage, old, prefs, options, callback).onResult(null)
        assertEquals(listOf<Any?>(null), callback.results)
        return storage to callback
    }

    @Test
    fun migrationMovesDataToCustomCipher() {
        val (storage, _) = migrate(CipherImpl(context, KeyStorage(context, config), config, 0))
        // Success points storage.preferences at the plain store, and old ends up with no entries.
        assertSame(prefs, storage.preferences)
        assertEquals("1", read("a", storage.storageCipher))
        assertEquals("2", read("b", storage.storageCipher))
        assertTrue(old.all.isEmpty())
    }

    @Test
    fun failedMigrationKeepsEncryptedPreferences() {
        val failing = object : CipherWrapper {
            override fun encrypt(input: ByteArray): ByteArray = throw IllegalStateException("broken")
            override fun decrypt(input: ByteArray): ByteArray = throw IllegalStateException("broken")
        }
        val (storage, _) = migrate(failing)
        // On failure, storage.preferences stays on old and old keeps its data, so nothing is lost.
        assertSame(old, storage.preferences)
        assertEquals("1", old.getString("a", null))
    }

    private fun biometricMigration(callback: Recorder): NativeBridge {
        val storage = SecureStorage(context, options, config, "AES_GCM_NoPadding", "AES_GCM_NoPadding")
        // Initialised for encryption with the biometric key, as an authenticated Cipher would be
        // before migration.
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, KeyStorageImpl(context, config).key)
        // The HashMap holds the plain values to migrate, and prefs is where they are written.
        return NativeBridge(storage, cipher, hashMapOf("a" to "1", "b" to "2"), prefs, callback)
    }

    @Test
    fun biometricMigrationEncryptsEveryValue() {
        val callback = Recorder()
        val bridge = biometricMigration(callback)
        bridge.onResult(null)
        assertEquals(listOf<Any?>(null), callback.results)
        // The test never sets storageCipher here, so the bridge must have set it; both values
        // decrypt through it.
        val storage = bridge.manager as SecureStorage
        assertEquals("1", read("a", storage.storageCipher))
        assertEquals("2", read("b", storage.storageCipher))
    }

    @Test
    fun biometricFailureCancelsMigration() {
        val callback = Recorder()
        biometricMigration(callback).onError(Exception("denied"))
        // Failure is reported through onError with a message starting "Migration cancelled", and
        // no result is sent.
        assertTrue(callback.error!!.message!!.startsWith("Migration cancelled"))
        assertTrue(callback.results.isEmpty())
    }
}
