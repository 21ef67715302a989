package ciphers

import android.content.Context
import app.platform.misc.StorageConfig

/** The biometric key of KeyAlgorithm.AES_GCM_NoPadding. */
class KeyStorageImpl(context: Context, config: StorageConfig) : KeyStorage(context, config, "biometric_key")
