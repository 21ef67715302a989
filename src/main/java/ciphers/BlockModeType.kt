/*
 * Order matters: CipherImpl picks entries[mode], so mode 0 is CBC and mode 1 is GCM.
 */
package ciphers

/**
 * Storage cipher modes. implementation is the javax transformation; PKCS5Padding is the JVM's name
 * for the PKCS7 padding of AES.
 */
enum class BlockModeType(val minSdk: Int, val implementation: String?) {
    AES_CBC_PKCS7Padding(1, "AES/CBC/PKCS5Padding"),
    AES_GCM_NoPadding(23, "AES/GCM/NoPadding"),
}
