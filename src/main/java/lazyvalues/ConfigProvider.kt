package lazyvalues

/** A value computed by initializer on the first getValue() and kept afterwards. */
class ConfigProvider(initializer: () -> Any) {
    private val lazyValue = lazy(initializer)

    fun getValue(): Any = lazyValue.value
}
