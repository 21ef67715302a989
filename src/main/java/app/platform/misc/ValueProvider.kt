/*
 * MessagingTest hands NativeBridge a TopicStore through one of these.
 */
package app.platform.misc

/** Provides a value of T. */
interface ValueProvider<T, E> {
    fun get(): T
}
