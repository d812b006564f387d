/*
 * Tests the verifyDevConsole task against a protected release variant. Each test writes a plain
 * java-library module named secret and an app module that lists ":secret" in
 * protectedDependencyPaths. It then runs the task's actions directly, so a failed check shows up
 * as the exception thrown from runTask.
 */
package io.devconsole.gradle

import io.devconsole.gradle.example.runTask
import java.io.File
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertDoesNotThrow
import org.junit.jupiter.api.assertThrows
import org.junit.jupiter.api.io.TempDir

/** verifyDevConsole over what the protected release variant of an app resolves. */
class VerifyDevConsoleTest {
    @TempDir lateinit var dir: File

    /** Loads an app whose release variant is protected, with [settings] and [dependencies] added. */
    private fun verify(settings: String, dependencies: String) {
        // project(':secret') resolves because loadBuild creates every subproject before it
        // evaluates any of them.
        val root = loadTestBuild(
            dir,
            "secret" to "apply plugin: 'java-library'",
            "app" to androidModule(
                "com.android.application",
                """
                leakguard {
                    enabledVariants = ['debug']
                    protectedDependencyPaths = [':secret']
                    $settings
                }
                dependencies {
                    $dependencies
                }
                """.trimIndent(),
            ),
        )
        runTask(root, ":app:verifyDevConsole")
    }

    /**
     * Two release-only leaks: the protected project and a full runtime module from a separate
     * group.
     */
    private val leaks =
        """
        releaseImplementation project(':secret')
        releaseImplementation 'io.github.devconsole-android:devconsole-network-okhttp:1.0'
        """

    @Test
    fun `fails naming a protected project and a full runtime module on a protected variant`() {
        // The expected message joins its entries with ", " in declaration order, each written as
        // "variant -> component (resolved)".
        val failure = assertThrows<IllegalStateException> { verify("", leaks) }
        assertEquals(
            "Protected variants contain the full DevConsole runtime: release -> project :secret (resolved), " +
                "release -> io.github.devconsole-android:devconsole-network-okhttp:1.0 (resolved)",
            failure.message,
        )
    }

    @Test
    fun `only warns when failBuildOnUnsafeVariant is off`() {
        // The same two leaks are given, but with failBuildOnUnsafeVariant set to false the task
        // must finish without throwing.
        assertDoesNotThrow { verify("failBuildOnUnsafeVariant = false", leaks) }
    }

    @Test
    fun `passes a protected variant that reaches only the noop`() {
        assertDoesNotThrow {
            // The "\n" puts each declaration on its own line. Secret is declared only for debug,
            // so release reaches neither leak.
            verify("", "debugImplementation project(':secret')\nimplementation 'com.github.devconsole-android.DevConsole:devconsole:1.2.3'")
        }
    }
}
