/*
 * Maps content URIs to files under the cache directory and back. uriForFile turns a cached file
 * into a URI, and every provider method resolves the URI path under cacheDir again. Files open
 * read-only, query reports only name and size, and inserts and updates are refused.
 */
package content

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import java.io.File

/** Serves files of the cache dir as content://authority/<path relative to the cache dir>, read-only. */
class FileProviderHelper : ContentProvider() {
    override fun onCreate() = true

    /**
     * uri.path keeps its leading slash, yet File(parent, child) still joins it under cacheDir,
     * e.g. /share/a.png becomes cacheDir/share/a.png.
     */
    private fun fileOf(uri: Uri) = File(context!!.cacheDir, uri.path!!)

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(fileOf(uri), ParcelFileDescriptor.MODE_READ_ONLY)

    override fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?,
    ): Cursor {
        val file = fileOf(uri)
        // Without a projection, both OpenableColumns are returned; any other requested column
        // comes back null.
        val columns = projection ?: arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE)
        val cursor = MatrixCursor(columns)
        cursor.addRow(columns.map {
            when (it) {
                OpenableColumns.DISPLAY_NAME -> file.name
                OpenableColumns.SIZE -> file.length()
                else -> null
            }
        })
        return cursor
    }

    /**
     * The extension is lowercased before lookup, so A.PNG gives image/png; unknown extensions fall
     * back to application/octet-stream.
     */
    override fun getType(uri: Uri): String =
        MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileOf(uri).extension.lowercase())
            ?: "application/octet-stream"

    override fun insert(uri: Uri, values: ContentValues?): Uri? = throw UnsupportedOperationException()

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?) =
        throw UnsupportedOperationException()

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) = 0

    companion object {
        @JvmStatic
        fun uriForFile(context: Context, authority: String, file: File): Uri {
            // Both sides are canonicalised so resolved locations are compared, e.g.
            // cacheDir/share/a.png gives share/a.png with forward slashes.
            val path = file.canonicalFile.relativeTo(context.cacheDir.canonicalFile).invariantSeparatorsPath
            return Uri.Builder().scheme("content").authority(authority).path(path).build()
        }
    }
}
