/*
 * Carries one step's outcome; SecureStorageTest's migrations report success as onResult(null) and
 * cancellation through onError.
 */
package app.platform.misc

/** Receives the outcome of an asynchronous step. */
interface ResultCallback {
    fun onResult(data: Any?)

    fun onError(throwable: Exception)
}
