/*
 * Each entry's factory is a lambda, converted to the KeyStorageFactory fun interface.
 */
package ciphers

/** Key algorithms; the GCM one is the biometric key. */
enum class KeyAlgorithm(val minSdk: Int, val implementation: KeyStorageFactory) {
    RSA_ECB_PKCS1Padding(1, { context, config -> KeyStorage(context, config) }),
    AES_GCM_NoPadding(23, { context, config -> KeyStorageImpl(context, config) }),
}
