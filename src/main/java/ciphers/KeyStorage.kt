/*
 * Loads or creates a 256-bit AES key (32 bytes) under an alias in the private key_storage
 * preferences. Every instance with the same alias therefore gets the same key, while
 * KeyStorageImpl's alias keeps a separate key.
 */
package ciphers

import android.content.Context
import android.util.Base64
import app.platform.misc.StorageConfig
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec

/**
 * Stand-in for the device key store: the AES key under alias is generated once and kept Base64 in
 * the app's private preferences. With config.readOnly none is created and a missing key throws.
 */
open class KeyStorage(context: Context, config: StorageConfig, alias: String = "storage_key") {
    val key: SecretKey

    init {
        val prefs = context.getSharedPreferences("key_storage", Context.MODE_PRIVATE)
        var encoded = prefs.getString(alias, null)
        if (encoded == null) {
            // The check runs before generation, so read-only mode never writes and throws
            // IllegalStateException instead.
            check(!config.readOnly) { "No key $alias in read-only mode" }
            val generator = KeyGenerator.getInstance("AES")
            generator.init(256)
            encoded = Base64.encodeToString(generator.generateKey().encoded, Base64.DEFAULT)
            // apply updates the in-memory preferences at once, so the next instance created in
            // this process finds the key.
            prefs.edit().putString(alias, encoded).apply()
        }
        key = SecretKeySpec(Base64.decode(encoded, Base64.DEFAULT), "AES")
    }
}
