package progress

/** The last progress notification sent for a tag id. */
class ThrottleEntry(val timestamp: Long, val text: String?, val progress: Int)
