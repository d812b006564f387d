package io.devconsole.gradle

import java.io.File

/**
 * File comparator that sorts by absolute path.
 */
internal class AbsolutePathComparator : Comparator<File> {
    /**
     * Orders by absolute path string, so relative files are compared as resolved against the
     * working directory.
     */
    override fun compare(a: File, b: File) = compareValues(a.absolutePath, b.absolutePath)
}
