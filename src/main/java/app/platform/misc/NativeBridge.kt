/*
 * Bundles several unrelated roles in one class, with the role fixed by the variant each
 * constructor sets. The five untyped fields hold different things in each role, and each method
 * casts them back to the types its own constructor stored. Variants 0 and 1 are result callbacks
 * that finish a secure-storage migration. Variant 2 resolves the saved and the requested cipher
 * algorithms and builds key storages and ciphers from them. Variant 3 assembles a MessagingModule,
 * 4 throttles progress notifications, 5 copies files and opens a share chooser, 6 and 7 hold an
 * RPC client setup and a persisted topic queue. Calling a method on an instance from a different
 * constructor can fail with a ClassCastException.
 */
package app.platform.misc

import android.app.Activity
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Parcelable
import android.text.TextUtils
import android.util.Log
import backend.InstanceIdHelper
import ciphers.BlockModeType
import ciphers.CipherImpl
import ciphers.CipherWrapper
import ciphers.KeyAlgorithm
import ciphers.KeyStorage
import ciphers.KeyStorageImpl
import clients.ClientInfo
import clock.ClockSource
import com.raltalio.MainActivity
import com.raltalio.MediaForegroundService
import content.FileProviderHelper
import core.FirebaseAppHolder
import dev.fluttercommunity.plus.share.SharePlusPendingIntent
import factories.InstanceFactory
import files.SourceFileException
import files.TargetDirectoryException
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.ArrayDeque
import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledThreadPoolExecutor
import javax.crypto.Cipher
import meta.AppMetadata
import modules.MessagingModule
import notification.NotificationBuilder
import options.StorageOptions
import prefs.KeyCache
import progress.ThrottleEntry
import progress.ThrottledTask
import providers.InstanceSource
import remote.RpcClient
import rpc.ClientDefaults
import rpc.ClientSettings
import secure.BiometricCipher
import secure.IdentitySource
import share.ConstantInitializer
import share.KeyManager
import share.OwnerInitializer
import threads.ThreadPool
import topics.TopicStore

/**
 * Implements ResultCallback for the migration roles (variants 0 and 1) and InstanceFactory for the
 * MessagingModule role (variant 3).
 */
class NativeBridge : ResultCallback, InstanceFactory {

    // Chooses which of the roles set up by the constructors this instance performs in the callbacks.
    @JvmField
    val variant: Int

    /**
     * Mutable so the share role, which starts with null here, can be given an Activity later. It
     * holds preferences in variants 0, 1 and 7, the saved block mode in 2, the instance-id
     * provider in 3, the NotificationManager in 4 and the app holder in 6.
     */
    @JvmField
    var store: Any?

    @JvmField
    val manager: Any?

    @JvmField
    val key: Any?

    @JvmField
    val handler: Any?

    @JvmField
    val config: Any?

    constructor(
        context: Context,
        app: FirebaseAppHolder,
        metadata: AppMetadata,
        clientInfo: ClientInfo,
        identitySource: IdentitySource,
    ) {
        variant = 6
        val options = ClientDefaults.NO_OPTIONS
        val settings = ClientSettings.DEFAULT
        val api = RpcClient.API
        // The RPC client is built here from default options and settings, so the caller passes
        // only the context.
        val client = RpcClient(context, api, options, settings)
        key = client
        store = app
        config = metadata
        handler = clientInfo
        manager = identitySource
    }

    /**
     * Variant 4 throttles progress notifications. manager maps each notification id to the last entry sent,
     * and handler runs the tasks.
     */
    constructor(activity: MainActivity) {
        variant = 4
        key = activity.applicationContext
        // key is typed Any?, so it has to be cast back to Context before the notification service
        // can be looked up.
        store = (key as Context).getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        config = NotificationBuilder(2, key)
        handler = Executors.newSingleThreadExecutor()
        // A concurrent map lets sendThrottled read and replace entries from any calling thread
        // while the executor runs the posted tasks.
        manager = ConcurrentHashMap<Int, ThrottleEntry>()
    }

    constructor(context: Context, manager: KeyManager) {
        variant = 5
        this.key = context
        store = null
        this.config = manager
        val authorityInitializer = OwnerInitializer(0, this)
        // Both values are lazy, so the initializers run only when share first reads them;
        // OwnerInitializer is handed this instance.
        handler = lazy(authorityInitializer)
        val flagsInitializer = ConstantInitializer(0)
        this.manager = lazy(flagsInitializer)
    }

    constructor(
        options: StorageOptions,
        keyCipherAlgorithm: String,
        storageCipherAlgorithm: String,
        storageConfig: StorageConfig,
    ) {
        variant = 2
        val fallbackPreferences = options.fallbackPreferences as SharedPreferences
        manager = storageConfig
        val preferences = options.preferences as SharedPreferences
        // Each saved name is read from the primary preferences first, and the fallback preferences
        // are consulted only when the primary has no value.
        var savedKeyAlgorithm = preferences.getString("FlutterSecureSAlgorithmKey", null)
        if (savedKeyAlgorithm == null) {
            savedKeyAlgorithm = fallbackPreferences.getString("FlutterSecureSAlgorithmKey", null)
        }
        var savedStorageAlgorithm = preferences.getString("FlutterSecureSAlgorithmStorage", null)
        if (savedStorageAlgorithm == null) {
            savedStorageAlgorithm = fallbackPreferences.getString("FlutterSecureSAlgorithmStorage", null)
        }
        var storageAlgorithm = BlockModeType.AES_GCM_NoPadding
        var keyAlgorithm = KeyAlgorithm.AES_GCM_NoPadding
        val fallbackStorageAlgorithm = BlockModeType.AES_CBC_PKCS7Padding
        val fallbackKeyAlgorithm = KeyAlgorithm.RSA_ECB_PKCS1Padding
        // The saved pair is used only when both names were found. Otherwise the data is treated as
        // written with RSA_ECB_PKCS1Padding and AES_CBC_PKCS7Padding, the oldest combination.
        if (savedKeyAlgorithm != null && savedStorageAlgorithm != null) {
            // The biometric name is mapped to AES_GCM_NoPadding instead of being looked up. Any
            // other name goes through valueOf, which throws IllegalArgumentException if the name
            // matches no constant.
            key = if ("AES_GCM_NoPadding_BIOMETRIC" == savedKeyAlgorithm) keyAlgorithm else KeyAlgorithm.valueOf(savedKeyAlgorithm)
            store = if ("AES_GCM_NoPadding_BIOMETRIC" == savedStorageAlgorithm) storageAlgorithm else BlockModeType.valueOf(savedStorageAlgorithm)
        } else {
            key = fallbackKeyAlgorithm
            store = fallbackStorageAlgorithm
        }
        // The requested storage mode defaults to AES_GCM_NoPadding and is replaced only when a
        // non-biometric name was passed.
        if ("AES_GCM_NoPadding_BIOMETRIC" != storageCipherAlgorithm) {
            storageAlgorithm = BlockModeType.valueOf(storageCipherAlgorithm)
        }
        val minSdk = storageAlgorithm.minSdk
        val sdk = Build.VERSION.SDK_INT
        // A mode whose minSdk is above the running SDK is downgraded. For example, a mode with
        // minSdk 23 on SDK 21 gives AES_CBC_PKCS7Padding.
        handler = if (minSdk <= sdk) storageAlgorithm else fallbackStorageAlgorithm
        if ("AES_GCM_NoPadding_BIOMETRIC" != keyCipherAlgorithm) {
            keyAlgorithm = KeyAlgorithm.valueOf(keyCipherAlgorithm)
        }
        config = if (keyAlgorithm.minSdk <= sdk) keyAlgorithm else fallbackKeyAlgorithm
        // The chosen pair is written only on first use, when either saved name was missing. A
        // read-only config never writes, so the saved pair stays unknown on later runs as well.
        if ((savedKeyAlgorithm == null || savedStorageAlgorithm == null) && !storageConfig.readOnly) {
            val editor = preferences.edit()
            saveAlgorithms(editor)
            editor.apply()
        }
    }

    constructor(
        executorProvider: InstanceSource<*>,
        instanceIdProvider: InstanceSource<*>,
        topicStoreProvider: ValueProvider<*, *>,
        threadPoolProvider: InstanceSource<*>,
        clockProvider: InstanceSource<*>,
    ) {
        variant = 3
        key = executorProvider
        store = instanceIdProvider
        config = topicStoreProvider
        handler = threadPoolProvider
        manager = clockProvider
    }

    constructor(preferences: SharedPreferences, executor: ScheduledThreadPoolExecutor) {
        variant = 7
        handler = ArrayDeque<String>()
        store = preferences
        key = "topic_operation_queue"
        config = ","
        manager = executor
    }

    constructor(
        storage: SecureStorage,
        encryptedPreferences: KeyCache,
        preferences: SharedPreferences,
        options: StorageOptions,
        callback: ResultCallback,
    ) {
        variant = 0
        manager = storage
        key = encryptedPreferences
        store = preferences
        config = options
        handler = callback
    }

    constructor(
        storage: SecureStorage,
        cipher: Cipher,
        values: HashMap<*, *>,
        preferences: SharedPreferences,
        callback: ResultCallback,
    ) {
        variant = 1
        manager = storage
        key = cipher
        config = values
        store = preferences
        handler = callback
    }

    companion object {

        @JvmStatic
        fun fromPreferences(
            sharedPreferences: SharedPreferences,
            executor: ScheduledThreadPoolExecutor,
        ): NativeBridge {

            // Restores the persisted topic queue into the new instance's deque. The deque's lock
            // is held throughout, so no other user of the queue sees it half-filled.
            val store = NativeBridge(sharedPreferences, executor)

            @Suppress("UNCHECKED_CAST")
            val queue = store.handler as ArrayDeque<String>
            synchronized(queue) {
                queue.clear()
                val serializedQueue: String? = (store.store as SharedPreferences).getString(store.key as String, "")
                val separator = store.config as String
                // An empty value, or one with no separator, leaves the queue empty. So a stored
                // "a" with no trailing comma yields no items.
                if (TextUtils.isEmpty(serializedQueue) || !serializedQueue!!.contains(separator)) {
                    return store
                }

                // The separator is used as a regular expression. For example, "a,b," splits into
                // "a", "b" and "", and the blank last item is skipped below.
                val items: List<String> = serializedQueue.split(Regex(separator))
                if (items.isEmpty()) {
                    Log.e(
                        "FirebaseMessaging",
                        "Corrupted queue. Please check the queue contents and item separator provided"
                    )
                }

                for (item in items) {
                    if (!TextUtils.isEmpty(item)) {
                        queue.add(item)
                    }
                }
            }

            return store
        }

        /**
         * Returns the part before the first slash, or "*" when there is none. So "image/png" gives
         * "image", while "text" and null give "*".
         */
        @JvmStatic
        fun trimPath(path: String?): String {
            return if (path != null && path.contains("/")) {
                val firstSlash = path.indexOf("/")
                path.substring(0, firstSlash)
            } else {
                "*"
            }
        }
    }


    @Suppress("UNCHECKED_CAST")
    override fun onResult(data: Any?) {
        when (variant) {
            0 -> {
                val callback = handler as ResultCallback
                // Variant 0 is the callback for the cipher-initialization step. If migration
                // throws, the storage goes back to the encrypted preferences, and the caller still
                // gets a plain result in both cases.
                val preferences = store as SharedPreferences
                val encryptedPreferences = key as KeyCache
                val storage = manager as SecureStorage
                try {
                    storage.migrateData(encryptedPreferences, preferences, storage.storageCipher)
                    // The storage switches to the new preferences only after migrateData returns,
                    // so a failed copy never leaves it pointing at partly written data.
                    storage.preferences = preferences
                    Log.i("FlutterSecureStorage", "Migration completed successfully. Now using custom cipher storage.")
                    SecureStorage.cleanUp(config as StorageOptions)
                    callback.onResult(null)
                } catch (e: Exception) {
                    Log.e("FlutterSecureStorage", "Migration failed. Falling back to EncryptedSharedPreferences.", e)
                    storage.preferences = encryptedPreferences
                    callback.onResult(null)
                }
            }
            else -> {
                // Any variant other than 0 takes this branch, which finishes a migration to
                // biometric storage after authentication has produced the Cipher held in key.
                ResultChecks.verify(data)
                val callback = handler as ResultCallback
                val storage = manager as SecureStorage
                try {
                    Log.d("FlutterSecureStorage", "Step 5/6: Initializing current biometric cipher...")
                    val cipher = storage.bridge.createCipherForKeyStorage(storage.context, key as Cipher)
                    Log.d("FlutterSecureStorage", "Step 6/6: Encrypting all data with current biometric cipher...")
                    // All saved values are re-encrypted with the new cipher before it is installed
                    // as storageCipher. If this throws, the old cipher stays in place and the
                    // error goes to the callback.
                    SecureStorage.reencryptAll(
                        config as HashMap<*, *>,
                        store as SharedPreferences,
                        cipher
                    )
                    storage.storageCipher = cipher
                    Log.i(
                        "FlutterSecureStorage",
                        "Non-biometric→Biometric migration completed! Data now requires biometric authentication."
                    )
                    callback.onResult(null)
                } catch (e: Exception) {
                    Log.e("FlutterSecureStorage", "Failed to complete migration after authentication", e)
                    callback.onError(e)
                }
            }
        }
    }

    /**
     * True when the saved key algorithm differs from the one chosen for this run. Block modes are
     * not compared.
     */
    val isKeyChanged: Boolean
        get() = key != config

    @Throws(Exception::class)
    fun createCipher(
        context: Context,
        keyStorage: KeyStorage,
        cipher: Cipher,
        blockMode: BlockModeType
    ): CipherWrapper {
        val auth = manager as StorageConfig
        // AES_GCM_NoPadding gets a BiometricCipher when the key storage is a KeyStorageImpl, and a
        // CipherImpl in mode 1 otherwise. Other modes need an implementation or the call throws.
        return if (blockMode === BlockModeType.AES_GCM_NoPadding) {
            if (keyStorage is KeyStorageImpl) {
                BiometricCipher(context, cipher, auth)
            } else {
                CipherImpl(context, keyStorage, auth, 1)
            }
        } else if (blockMode.implementation != null) {
            CipherImpl(context, keyStorage, auth, 0)
        } else {
            throw Exception("No implementation available for algorithm: " + blockMode.name)
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun onError(throwable: Exception) {
        when (variant) {
            0 -> {
                // If the cipher cannot be set up, variant 0 falls back to the encrypted
                // preferences and reports a plain result, so startup continues.
                Log.e("FlutterSecureStorage", "Cipher initialization failed during migration. Using EncryptedSharedPreferences.", throwable)
                (manager as SecureStorage).preferences = key as KeyCache
                (handler as ResultCallback).onResult(null)
            }
            else -> {
                // Other variants treat the error as a failed biometric prompt and pass it on
                // wrapped, instead of falling back.
                Log.e("FlutterSecureStorage", "Biometric authentication failed for migration", throwable)
                (handler as ResultCallback).onError(Exception("Migration cancelled: Biometric authentication failed", throwable))
            }
        }
    }

    /**
     * Builds key storage for the algorithm chosen for this run. getKeyStorageFor does the same for
     * the saved algorithm.
     */
    @Throws(Exception::class)
    fun getKeyStorage(context: Context): KeyStorage {
        val keyAlgorithm = config as KeyAlgorithm
        return keyAlgorithm.implementation.create(context, manager as StorageConfig)
    }

    /**
     * Uses the current key algorithm and block mode, so the result encrypts in the format that
     * saveAlgorithms records.
     */
    @Throws(Exception::class)
    fun createCipherForKeyStorage(context: Context, cipher: Cipher): CipherWrapper {
        val keyAlgorithm = config as KeyAlgorithm
        val keyStorage = keyAlgorithm.implementation.create(context, manager as StorageConfig)
        return createCipher(
            context,
            keyStorage,
            cipher,
            handler as BlockModeType
        )
    }

    /**
     * Each call asks every provider for its value and builds a new MessagingModule. A provider
     * returning the wrong type throws a ClassCastException here.
     */
    override fun get(): Any? {
        return MessagingModule(
            (key as InstanceSource<*>).get() as Executor,
            (store as InstanceSource<*>).get() as InstanceIdHelper,
            (config as ValueProvider<*, *>).get() as TopicStore,
            (handler as InstanceSource<*>).get() as ThreadPool,
            (manager as InstanceSource<*>).get() as ClockSource
        )
    }

    @Throws(Exception::class)
    fun getKeyStorageFor(context: Context): KeyStorage {
        return (key as KeyAlgorithm).implementation.create(context, manager as StorageConfig)
    }

    /**
     * True when either the saved key algorithm or the saved block mode differs from the one chosen
     * now. A true result means existing data was written in another format.
     */
    val isAlgorithmChanged: Boolean
        get() = key != config || store != handler

    /**
     * Uses the saved key algorithm and block mode, so the result can read data written before the
     * algorithms changed.
     */
    @Throws(Exception::class)
    fun createCipherForBiometric(context: Context, cipher: Cipher): CipherWrapper {
        val keyAlgorithm = key as KeyAlgorithm
        val keyStorage = keyAlgorithm.implementation.create(context, manager as StorageConfig)
        return createCipher(
            context,
            keyStorage,
            cipher,
            store as BlockModeType
        )
    }

    fun getShareDir(): File {
        // Prefers the attached Activity and falls back to the context held in key.
        val context: Context = (this.store as Activity?) ?: (this.key as Context)
        return File(context.cacheDir, "share_plus")
    }

    /**
     * Reads a boolean from the app's manifest meta-data. It is false when the key is absent, the
     * package manager is null, or the package cannot be found.
     */
    val isInstallationIdEnabled: Boolean
        get() {
            val ctx = store as FirebaseAppHolder
            // ensureActive is called before the context is read, so the check runs only against an
            // app holder that passes it.
            ctx.ensureActive()
            val firebaseApp = ctx.context
            try {
                val pm = firebaseApp.packageManager
                if (pm != null) {
                    val ai = pm.getApplicationInfo(firebaseApp.packageName, PackageManager.GET_META_DATA)
                    if (ai.metaData != null && ai.metaData.containsKey("firebase_messaging_installation_id_enabled")) {
                        return ai.metaData.getBoolean("firebase_messaging_installation_id_enabled")
                    }
                }
            } catch (e: PackageManager.NameNotFoundException) {
                return false
            }
            return false
        }

    @Throws(IOException::class)
    fun share(arguments: Map<*, *>) {
        val context = this.key as Context
        val cacheDir: File = getShareDir()
        val contents = cacheDir.listFiles()
        // Files left over from the previous share are deleted first, so the cache directory holds
        // only this call's copies.
        if (cacheDir.exists() && contents != null && contents.isNotEmpty()) {
            for (content in contents) {
                content.delete()
            }

            cacheDir.delete()
        }

        val text = arguments["text"] as String?
        val extraUri = arguments["uri"] as String?
        val subject = arguments["subject"] as String?
        val title = arguments["title"] as String?
        val paths: List<String>? = (arguments["paths"] as List<*>?)
            ?.filterIsInstance<String>()
            ?.toMutableList()
        val mimeTypes: List<String>? = (arguments["mimeTypes"] as List<*>?)
            ?.filterIsInstance<String>()
            ?.toMutableList()
        // uris stays null when no paths were given, and that null selects a text-only share below.
        var uris: ArrayList<Uri>? = null
        if (paths != null) {
            uris = ArrayList(paths.size)

            for (path in paths) {
                val sourceFile = File(path)
                fun isChildFile(parent: File, child: File): Boolean {
                    return try {
                        val childPath = child.canonicalPath
                        val parentPath = parent.canonicalPath
                        childPath.startsWith(parentPath)
                    } catch (e: IOException) {
                        false
                    }
                }

                // A path whose canonical form starts with the share directory's path is rejected,
                // because copying it into that directory would copy a file onto itself.
                if (isChildFile(getShareDir(), sourceFile)) {
                    throw IOException(
                        "Shared file can not be located in '${getShareDir().canonicalPath}'"
                    )
                }

                val targetDirectory = getShareDir()

                fun createDirectoryIfNotExist(dir: File) {
                    if (!dir.exists()) {
                        dir.mkdirs()
                    }
                }

                createDirectoryIfNotExist(targetDirectory)
                // Each copy keeps only the source's file name, so two sources with the same name
                // end up in the same target file.
                val targetFile = File(targetDirectory, sourceFile.name)

                fun copyOrOverwriteFile(src: File, dest: File) {

                    fun ensureNoReadError(src: File) {
                        if (!src.exists()) {
                            throw SourceFileException(
                                src,
                                null,
                                "The source file doesn't exist."
                            )
                        }

                    }

                    ensureNoReadError(src)
                    // An existing target is deleted before copying, and a failed delete aborts the
                    // share with SourceFileException.
                    if (dest.exists() && !dest.delete()) {
                        throw SourceFileException(
                            src,
                            dest,
                            "Tried to overwrite the destination, but failed to delete it."
                        )
                    } else {
                        // Regular files are copied in 8 KiB chunks. A directory source only gets
                        // an empty target directory, and its contents are not copied.
                        if (!src.isDirectory) {
                            dest.parentFile?.mkdirs()
                            FileInputStream(src).use { input ->
                                FileOutputStream(dest).use { output ->
                                    val buffer = ByteArray(8_192)

                                    var position: Int
                                    // read returns -1 at end of stream, which ends the loop. A
                                    // read of 0 bytes writes nothing and loops again.
                                    while (input.read(buffer).also { position = it } >= 0) {
                                        output.write(buffer, 0, position)
                                    }

                                }
                            }
                        } else if (!dest.mkdirs()) {
                            throw TargetDirectoryException(
                                src,
                                dest,
                                "Failed to create target directory."
                            )
                        }
                    }
                }

                copyOrOverwriteFile(sourceFile, targetFile)
                // The URI authority comes from the lazy handler value, and the first access runs
                // OwnerInitializer.
                val fileUri: Uri = FileProviderHelper.uriForFile(
                    (this.store as Activity?) ?: this.key as Context,
                    (this.handler as Lazy<*>).value as String,
                    targetFile
                )
                uris.add(fileUri)
            }
        }

        val shareIntent = Intent()
        // Without files, the share sends text/plain, and a non-null uri argument takes the place
        // of text.
        if (uris == null) {
            shareIntent.action = "android.intent.action.SEND"
            shareIntent.type = "text/plain"
            shareIntent.putExtra("android.intent.extra.TEXT", extraUri ?: text)
            if (!subject.isNullOrBlank()) {
                shareIntent.putExtra("android.intent.extra.SUBJECT", subject)
            }

            if (!title.isNullOrBlank()) {
                shareIntent.putExtra("android.intent.extra.TITLE", title)
            }
        } else {
            // A paths list that was given but empty throws here, instead of opening an empty
            // chooser.
            if (uris.isEmpty()) {
                throw IOException("Error sharing files: No files found")
            }

            val uriSize = uris.size
            val defaultMimeType = "*/*"
            val firstUri = uris.first()
            var mimetype: String
            if (uriSize == 1) {
                mimetype = if (mimeTypes != null && mimeTypes.isNotEmpty()) mimeTypes.first() else defaultMimeType
                shareIntent.action = "android.intent.action.SEND"
                shareIntent.type = mimetype
                shareIntent.putExtra("android.intent.extra.STREAM", firstUri as Parcelable)
            } else {
                shareIntent.action = "android.intent.action.SEND_MULTIPLE"
                if (mimeTypes != null && mimeTypes.isNotEmpty()) {
                    if (mimeTypes.size == 1) {
                        mimetype = mimeTypes.first()
                    } else {
                        // Common type of all entries, widened to "base/*" or "*/*" where they differ.
                        var setType = mimeTypes.first()
                        val last = mimeTypes.size - 1
                        if (1 <= last) {
                            var index: Int = 1

                            while (true) {
                                if (setType != mimeTypes[index]) {
                                    if (trimPath(setType) != trimPath(mimeTypes[index])) {
                                        setType = defaultMimeType
                                        break
                                    }
                                    setType = trimPath(mimeTypes[index]) + "/*"
                                }

                                if (index == last) {
                                    break
                                }

                                ++index
                            }
                        }

                        mimetype = setType
                    }
                } else {
                    mimetype = defaultMimeType
                }

                shareIntent.type = mimetype
                shareIntent.putParcelableArrayListExtra("android.intent.extra.STREAM", uris)
            }

            if (!text.isNullOrBlank()) {
                shareIntent.putExtra("android.intent.extra.TEXT", text)
            }

            if (!subject.isNullOrBlank()) {
                shareIntent.putExtra("android.intent.extra.SUBJECT", subject)
            }

            if (!title.isNullOrBlank()) {
                shareIntent.putExtra("android.intent.extra.TITLE", title)
            }

            // Read access to the content URIs is granted to whichever app receives the intent.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }

        // The chooser reports the picked target through a broadcast to SharePlusPendingIntent. Its
        // flags are the lazy manager value combined with FLAG_UPDATE_CURRENT.
        val chooserIntent =
            Intent.createChooser(
                shareIntent,
                title,
                PendingIntent.getBroadcast(
                    context,
                    0,
                    Intent(
                        context,
                        SharePlusPendingIntent::class.java
                    ),
                    ((this.manager as Lazy<*>).value as Number).toInt() or
                            PendingIntent.FLAG_UPDATE_CURRENT
                ).intentSender
            )
        // Every activity that can handle the chooser is granted read and write access to each URI
        // ahead of time, so the file can be opened by whichever app is picked.
        if (uris != null) {
            val resInfoList = ((this.store as Activity?) ?: (this.key as Context))
                .packageManager
                .queryIntentActivities(chooserIntent, PackageManager.MATCH_DEFAULT_ONLY)

            for (resolveInfo in resInfoList) {
                val packageName = resolveInfo.activityInfo.packageName

                for (uri in uris) {
                    val ctx = (this.store as Activity?) ?: (this.key as Context)
                    ctx.grantUriPermission(
                        packageName,
                        uri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    )
                }
            }
        }

        // With an Activity, the chooser is started for a result with request code 22643.
        val activity = this.store as Activity?
        if (activity != null) {
            activity.startActivityForResult(chooserIntent, 22643)
        } else {
            // A chooser started from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            val channel = this.config as KeyManager
            // Without an Activity, no result will come back. So the pending callback is answered
            // once with the unavailable marker, and compareAndSet stops a second answer.
            if (channel.resultSent.compareAndSet(false, true)) {
                val sink = channel.callback
                if (sink != null) {
                    sink.success("dev.fluttercommunity.plus/share/unavailable")
                    channel.callback = null
                }
            }
            context.startActivity(chooserIntent)
        }
    }

    /**
     * Only the arguments that are present become extras. The casts run outside the try, so a value
     * of the wrong type throws to the caller instead of being logged.
     */
    fun startForegroundService(serviceType: String, arguments: Map<*, *>) {
        Log.d("ForegroundServiceManager", "Starting foreground service - Type: $serviceType")

        val context = this.key as Context
        val intent = Intent(context, MediaForegroundService::class.java)
        intent.action = "START"
        intent.putExtra("SERVICE_TYPE", serviceType)
        arguments["notificationId"]?.let { intent.putExtra("NOTIFICATION_ID", it as Int) }
        arguments["title"]?.let { intent.putExtra("TITLE", it as String) }
        arguments["description"]?.let { intent.putExtra("DESCRIPTION", it as String) }
        arguments["channelId"]?.let { intent.putExtra("CHANNEL_ID", it as String) }

        try {
            // API 26 and above require startForegroundService for a service that must go
            // foreground. Older versions use startService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent)
            } else {
                context.startService(intent)
            }

            Log.d("ForegroundServiceManager", "Foreground service start requested")
        } catch (e: Exception) {
            Log.e("ForegroundServiceManager", "Error starting foreground service", e)
        }
    }

    /**
     * Writes the algorithms chosen for this run, the same ones that createCipherForKeyStorage
     * uses. The caller must apply or commit the editor.
     */
    fun saveAlgorithms(editor: SharedPreferences.Editor) {
        val keyAlgorithm = this.config as KeyAlgorithm
        editor.putString(
            "FlutterSecureSAlgorithmKey",
            keyAlgorithm.name
        )
        val blockModeType = this.handler as BlockModeType
        editor.putString(
            "FlutterSecureSAlgorithmStorage",
            blockModeType.name
        )
    }

    /**
     * Posts a notification update unless it is too close to the last one sent for the same id. An
     * update that is sent becomes the new baseline for that id.
     */
    fun sendThrottled(
        title: String?,
        notificationId: Int,
        statusText: String?,
        progress: Int,
        channelId: String?,
    ) {
        val now = System.currentTimeMillis()

        @Suppress("UNCHECKED_CAST")
        val state = this.manager as ConcurrentHashMap<Int, ThrottleEntry>
        val prev = state[notificationId]
        // For example, with the last entry at 1000 ms at 40% with text "a", an update at 1500 ms
        // at 43% with text "a" is dropped, but 45% or new text is sent. Progress of 0 or 100 is
        // always sent.
        val shouldSend: Boolean = when {
            prev == null -> true
            now - prev.timestamp >= 750 -> true
            progress in listOf(0, 100) -> true
            else -> Math.abs(progress - prev.progress) >= 5 || statusText != prev.text
        }

        if (!shouldSend) {
            return
        }

        // The entry is recorded before the task is queued, so later calls are measured from this
        // update even if it has not been shown yet.
        state[notificationId] = ThrottleEntry(now, statusText, progress)

        // The single-thread executor runs the queued tasks one at a time, in the order they were
        // posted.
        val executor = this.handler as ExecutorService
        executor.execute(
            ThrottledTask(
                this,
                notificationId,
                title,
                statusText,
                progress,
                channelId
            )
        )
    }
}
