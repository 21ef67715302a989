package files

import java.io.File

/** A share source file could not be read or its copy target replaced. */
class SourceFileException(file: File, other: File?, reason: String?) : FileSystemException(file, other, reason)
