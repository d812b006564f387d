/*
 * Checks how the plugin wires DevConsole artifacts into an application module's variants and how
 * it reports each variant's policy. Every test calls loadApp, which writes the module into a fresh
 * temporary directory and evaluates it once. One test compares the declared and resolved
 * configurations. The other runs the report task and compares the file it writes, byte for byte.
 */
package io.devconsole.gradle

import io.devconsole.gradle.example.runTask
import java.io.File
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/**
 * An application module whose variants take each path to a policy: debug is enabled though the
 * "debug" pattern matches it, staging is enabled but not debug-like, release is protected, and
 * preRelease falls to defaultPolicy since patterns are case-sensitive.
 */
class ApplicationVariantsTest {
    /**
     * JUnit gives each test its own directory, so the two loadApp calls never see each other's
     * files.
     */
    @TempDir lateinit var dir: File

    /**
     * The runtime is declared at 2.0.0, while the noop is expected at 1.2.3, the only noop jar the
     * test repository holds.
     */
    private fun loadApp() = loadTestBuild(
        dir,
        "app" to androidModule(
            "com.android.application",
            """
            android {
                buildTypes {
                    staging {}
                    preRelease {}
                }
            }
            leakguard {
                enabledVariants = ['debug', 'staging']
                protectedVariantPatterns = ['debug', 'release']
                defaultPolicy = io.devconsole.gradle.DevConsoleVariantPolicy.DISABLED
                autoWireDependencies = true
                sdkVersion = '2.0.0'
            }
            dependencies {
                implementation 'com.github.devconsole-android.DevConsole:devconsole:2.0.0'
            }
            """.trimIndent(),
        ),
    ).project(":app")

    @Test
    fun `wires the runtime into debug variants and the noop into all others`() {
        val app = loadApp()
        val runtime = "com.github.devconsole-android.DevConsole:devconsole:2.0.0"
        val noop = "com.github.devconsole-android.DevConsole:devconsole-noop:1.2.3"
        assertEquals(listOf(runtime), app.declared("debugImplementation"))
        assertEquals(listOf(runtime), app.declared("stagingImplementation"))
        // Nothing is declared on debugRuntimeClasspath itself, so the runtime that debug resolves
        // comes through configurations it extends.
        assertEquals(emptyList<String>(), app.declared("debugRuntimeClasspath"))
        for (variant in listOf("staging", "release", "preRelease")) {
            assertEquals(listOf(noop), app.declared("${variant}RuntimeClasspath"), variant)
            val resolved = app.resolved("${variant}RuntimeClasspath")
            // The check ":devconsole:" matches the runtime coordinate but not
            // "…:devconsole-noop:1.2.3", because a hyphen, not a colon, follows the name there.
            assertTrue(noop in resolved && resolved.none { it.contains(":devconsole:") }, "$variant: $resolved")
        }
        val debug = app.resolved("debugRuntimeClasspath")
        assertTrue(runtime in debug && debug.none { it.contains("noop") }, "$debug")
    }

    @Test
    fun `writes each variant's policy to the JSON report`() {
        val app = loadApp()
        // runTask runs only this task's own actions, so the report must not rely on another task
        // having run first.
        runTask(app, ":app:devConsoleVariantReport")
        // The keys are expected in alphabetical order. A newline is appended because trimIndent
        // drops the final one that the file ends with.
        assertEquals(
            """
            {
              "debug": "ENABLED",
              "preRelease": "DISABLED",
              "release": "PROTECTED",
              "staging": "ENABLED"
            }
            """.trimIndent() + "\n",
            File(dir, "app/build/reports/devconsole/variants.json").readText(),
        )
    }
}
