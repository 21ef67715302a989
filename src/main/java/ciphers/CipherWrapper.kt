/*
 * Both CipherImpl and BiometricCipher put the IV in front of encrypt's output.
 */
package ciphers

/** Encrypts and decrypts stored values. */
interface CipherWrapper {
    fun encrypt(input: ByteArray): ByteArray

    fun decrypt(input: ByteArray): ByteArray
}
