package options

/**
 * preferences: the plain SharedPreferences the custom cipher writes to. fallbackPreferences: the
 * encrypted preferences (a KeyCache) that older data lives in.
 */
class StorageOptions(val preferences: Any, val fallbackPreferences: Any)
