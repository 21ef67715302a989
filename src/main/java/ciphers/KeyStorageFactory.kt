/*
 * A fun interface, so KeyAlgorithm can supply each factory as a lambda.
 */
package ciphers

import android.content.Context
import app.platform.misc.StorageConfig

/** Opens the KeyStorage of one KeyAlgorithm. */
fun interface KeyStorageFactory {
    fun create(context: Context, config: StorageConfig): KeyStorage
}
