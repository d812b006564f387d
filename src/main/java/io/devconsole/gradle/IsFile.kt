package io.devconsole.gradle

import java.io.File

/** Function form of [File.isFile]. */
private object IsFile : (File) -> Boolean {
    /**
     * Returns false for directories and for paths that do not exist.
     */
    override fun invoke(input: File): Boolean = input.isFile
}
