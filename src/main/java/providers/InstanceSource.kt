/*
 * MessagingTest builds these from lambdas, so each get makes a fresh object.
 */
package providers

/** Provides an instance of T. */
interface InstanceSource<T> {
    fun get(): T
}
