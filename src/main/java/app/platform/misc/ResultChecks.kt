/*
 * Rethrows a Throwable result; null and any other value return normally.
 */
package app.platform.misc

object ResultChecks {
    /** Throws data when it is a Throwable (a failed authentication result); other values pass. */
    fun verify(data: Any?) {
        if (data is Throwable) {
            throw data
        }
    }
}
