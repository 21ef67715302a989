package files

import java.io.File

/** The target directory of a copied directory could not be created. */
class TargetDirectoryException(file: File, other: File?, reason: String?) : FileSystemException(file, other, reason)
