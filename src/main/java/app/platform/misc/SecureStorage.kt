/*
 * Keeps one secure store's state: the active preferences, the storage cipher and a NativeBridge
 * built from the same options. Migration snapshots one SharedPreferences, encrypts every value
 * with a CipherWrapper and writes it Base64-encoded into another in a single editor batch.
 * storageCipher must be set before any migration starts.
 */
package app.platform.misc

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import ciphers.CipherWrapper
import options.StorageOptions

/** Values kept Base64-encoded after storageCipher encrypted them; bridge picks the algorithms. */
class SecureStorage(
    val context: Context,
    options: StorageOptions,
    config: StorageConfig,
    keyCipherAlgorithm: String,
    storageCipherAlgorithm: String,
) {
    val bridge = NativeBridge(options, keyCipherAlgorithm, storageCipherAlgorithm, config)

    var preferences = options.preferences as SharedPreferences

    lateinit var storageCipher: CipherWrapper

    /** Writes every entry of source, encrypted by cipher, into target. */
    fun migrateData(source: SharedPreferences, target: SharedPreferences, cipher: CipherWrapper) {
        reencryptAll(HashMap(source.all), target, cipher)
    }

    companion object {
        fun cleanUp(options: StorageOptions) {
            (options.fallbackPreferences as SharedPreferences).edit().clear().apply()
        }

        /** Writes each of values, encrypted by cipher, into preferences over any older entry. */
        fun reencryptAll(values: HashMap<*, *>, preferences: SharedPreferences, cipher: CipherWrapper) {
            val editor = preferences.edit()
            for ((name, value) in values) {
                // Non-String values are stored as their text, e.g. an Int 5 is encrypted as the
                // bytes of "5".
                val encrypted = cipher.encrypt(value.toString().toByteArray())
                editor.putString(name.toString(), Base64.encodeToString(encrypted, Base64.DEFAULT))
            }
            // There is one apply at the end, so if encrypt throws midway, none of this call's
            // entries reach preferences.
            editor.apply()
        }
    }
}
