/*
 * Repeats the variant wiring checks for an Android library module that declares the runtime on its
 * own implementation configuration. The single test writes and loads one module, then inspects
 * what the debug and release runtime classpaths resolve to.
 */
package io.devconsole.gradle

import java.io.File
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/** The same wiring in an Android library module, whose own `implementation` declares the runtime. */
class LibraryVariantsTest {
    @TempDir lateinit var dir: File

    @Test
    fun `wires the runtime into the enabled debug variant and the noop into release`() {
        // Only debug is listed in enabledVariants, and no protected patterns or defaultPolicy are
        // set.
        val library = loadTestBuild(
            dir,
            "library" to androidModule(
                "com.android.library",
                """
                leakguard {
                    enabledVariants = ['debug']
                    autoWireDependencies = true
                }
                dependencies {
                    implementation 'com.github.devconsole-android.DevConsole:devconsole:1.2.3'
                }
                """.trimIndent(),
            ),
        ).project(":library")
        val debug = library.resolved("debugRuntimeClasspath")
        assertTrue(
            "com.github.devconsole-android.DevConsole:devconsole:1.2.3" in debug && debug.none { it.contains("noop") },
            "$debug",
        )
        // ":devconsole:" catches the runtime coordinate, while the noop's "devconsole-noop:" form
        // passes.
        val release = library.resolved("releaseRuntimeClasspath")
        assertTrue(
            "com.github.devconsole-android.DevConsole:devconsole-noop:1.2.3" in release &&
                release.none { it.contains(":devconsole:") },
            "$release",
        )
    }
}
