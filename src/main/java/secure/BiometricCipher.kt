/*
 * Keeps one authenticated AES/GCM Cipher for all values and reinitialises it with the biometric
 * key for each later encryption and every decryption. The output is 12 IV bytes, then the
 * ciphertext, then the tag; with a 16-byte tag, a 1-byte value becomes 29 bytes.
 */
package secure

import android.content.Context
import app.platform.misc.StorageConfig
import ciphers.CipherWrapper
import ciphers.KeyStorageImpl
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec

/**
 * AES/GCM with the Cipher that authentication unlocked; its IV is stored before the ciphertext.
 * GCM may not encrypt twice under one IV, so after its first use the Cipher is re-initialised with
 * the biometric key (and a fresh IV) for each value.
 */
class BiometricCipher(context: Context, private val cipher: Cipher, config: StorageConfig) : CipherWrapper {
    private val key = KeyStorageImpl(context, config).key
    private var used = false

    override fun encrypt(input: ByteArray): ByteArray {
        if (used) {
            cipher.init(Cipher.ENCRYPT_MODE, key)
        }
        used = true
        val iv = cipher.iv
        return iv + cipher.doFinal(input)
    }

    override fun decrypt(input: ByteArray): ByteArray {
        cipher.init(Cipher.DECRYPT_MODE, key, GCMParameterSpec(128, input, 0, 12))
        // Marking used after decrypt makes the next encrypt reinitialise, since the Cipher is now
        // in decrypt mode.
        used = true
        return cipher.doFinal(input, 12, input.size - 12)
    }
}
