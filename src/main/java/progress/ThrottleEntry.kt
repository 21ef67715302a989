package progress

/** The last progress notification sent for a notification id. */
class ThrottleEntry(val timestamp: Long, val text: String?, val progress: Int)
