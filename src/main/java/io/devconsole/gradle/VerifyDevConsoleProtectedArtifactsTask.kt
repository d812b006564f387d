package io.devconsole.gradle

import org.gradle.api.DefaultTask
import org.gradle.api.provider.ListProperty
import org.gradle.api.provider.MapProperty
import org.gradle.api.provider.Property
import org.gradle.api.provider.SetProperty
import org.gradle.api.tasks.Input
import org.gradle.api.tasks.TaskAction
import org.gradle.work.DisableCachingByDefault

/**
 * Fails or warns when a full DevConsole runtime or a protected project appears on a protected
 * variant's dependency graph.
 */
@DisableCachingByDefault(because = "verification-only; produces no file outputs, just a pass/fail build assertion")
abstract class VerifyDevConsoleProtectedArtifactsTask : DefaultTask() {
    /** Violations already found among declared dependencies. */
    @get:Input abstract val violations: ListProperty<String>
    /** Resolved runtime components per protected variant. */
    @get:Input abstract val resolvedRuntimeComponents: MapProperty<String, List<String>>
    /** Project dependency paths (`:feature:foo`) that must not reach a protected variant. */
    @get:Input abstract val protectedProjectPaths: SetProperty<String>
    /**
     * True makes any violation fail the task; false only logs it as a warning.
     */
    @get:Input abstract val failOnUnsafeVariant: Property<Boolean>

    @TaskAction
    fun verify() {
        // Taken as they are; these entries are reported without further matching.
        val direct = violations.get()
        // Dependency paths come through as ":feature:foo"; the rendered string format we scan is
        // "project :feature:foo". Match on (path, exactly) avoids `startsWith` false-positives like
        // ":feature" matching ":feature_login".
        val paths = protectedProjectPaths.get().map { "project $it" }.toSet()
        // Each component string must exactly equal "project <path>" or match the full-runtime
        // regex. Example: "com.github.devconsole-android.DevConsole:devconsole:1.2.3" in "release"
        // yields "release -> ... (resolved)".
        val projectViolations = resolvedRuntimeComponents.get().flatMap { (variant, components) ->
            components
                .filter { component -> component in paths || FULL_RUNTIME_COORDINATE.matches(component) }
                .map { component -> "$variant -> $component (resolved)" }
        }
        // distinct() drops a violation reported both directly and from resolution, so it is listed
        // once.
        val found = (direct + projectViolations).distinct()
        // Nothing found: the task passes silently.
        if (found.isEmpty()) return
        val message = "Protected variants contain the full DevConsole runtime: ${found.joinToString()}"
        // error() throws IllegalStateException, which fails the task and the build.
        if (failOnUnsafeVariant.get()) error(message) else logger.warn("DevConsole: $message")
    }

    /**
     * The regex requires a version segment after the module name; a bare "group:module" never
     * matches.
     */
    private companion object {
        // Covers both DEVCONSOLE_GROUPS and every full-runtime module in
        // DevConsoleVariantPolicyPlugin.kt; `devconsole-noop` is intentionally absent.
        val FULL_RUNTIME_COORDINATE =
            Regex(
                "^(?:com\\.github\\.devconsole-android\\.DevConsole|io\\.github\\.devconsole-android):" +
                    "(?:" +
                    "devconsole" +
                    "|devconsole-network-okhttp" +
                    "|devconsole-mocks-okhttp" +
                    "|devconsole-socket-okhttp" +
                    "|devconsole-socket-paho" +
                    "|devconsole-push-firebase" +
                    "|devconsole-remote-config-firebase" +
                    "):.+",
            )
    }
}
