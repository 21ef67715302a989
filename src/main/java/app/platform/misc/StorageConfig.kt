package app.platform.misc

/** Storage settings; readOnly forbids creating keys or recording algorithms. */
class StorageConfig(val readOnly: Boolean)
