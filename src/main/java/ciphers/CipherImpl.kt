/*
 * Encrypts and decrypts with a new javax Cipher on each call. The output is laid out as the IV
 * followed by the ciphertext, so decrypt can split it again. The mode index selects both the
 * transformation and the IV length.
 */
package ciphers

import android.content.Context
import app.platform.misc.StorageConfig
import java.security.SecureRandom
import java.security.spec.AlgorithmParameterSpec
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.IvParameterSpec

/** AES with keyStorage's key; mode 0 CBC, 1 GCM. A random IV is stored before the ciphertext. */
class CipherImpl(
    context: Context,
    keyStorage: KeyStorage,
    config: StorageConfig,
    private val mode: Int,
) : CipherWrapper {
    private val key = keyStorage.key
    private val transformation = BlockModeType.entries[mode].implementation!!
    /**
     * 16 bytes is the AES block size that CBC needs; 12 bytes is the GCM nonce length.
     */
    private val ivSize = if (mode == 0) 16 else 12

    override fun encrypt(input: ByteArray): ByteArray {
        val iv = ByteArray(ivSize)
        SecureRandom().nextBytes(iv)
        val cipher = Cipher.getInstance(transformation)
        cipher.init(Cipher.ENCRYPT_MODE, key, spec(iv))
        // For example, 5 bytes give 16+16=32 in CBC (padded to one block) or 12+5+16=33 in GCM
        // (with a 128-bit tag).
        return iv + cipher.doFinal(input)
    }

    override fun decrypt(input: ByteArray): ByteArray {
        val cipher = Cipher.getInstance(transformation)
        cipher.init(Cipher.DECRYPT_MODE, key, spec(input.copyOf(ivSize)))
        return cipher.doFinal(input, ivSize, input.size - ivSize)
    }

    private fun spec(iv: ByteArray): AlgorithmParameterSpec =
        if (mode == 0) IvParameterSpec(iv) else GCMParameterSpec(128, iv)
}
