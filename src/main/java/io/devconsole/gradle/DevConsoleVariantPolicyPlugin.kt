package io.devconsole.gradle

import com.android.build.api.variant.AndroidComponentsExtension
import com.android.build.api.variant.Variant
import org.gradle.api.Plugin
import org.gradle.api.Project
import org.gradle.api.reflect.TypeOf
import org.gradle.kotlin.dsl.exclude

/**
 * Wires one DevConsole runtime into debug-like variants and `:devconsole:devconsole-noop` into every other variant,
 * across **both** `:app` modules and Android `:library` modules — covering in-process use of `:devconsole:devconsole`
 * from a library, not just from the final app. Also registers a `verifyDevConsole` task
 * that fails (or warns) if a declared protected dependency, or any resolved full runtime component such as `:devconsole:devconsole`, leaks into
 * a protected variant.
 */
class DevConsoleVariantPolicyPlugin : Plugin<Project> {
    override fun apply(project: Project) {
        // Exposed to build scripts as `leakguard { }`.
        val ext = project.extensions.create("leakguard", DevConsoleExtension::class.java)
        // Variants matched by no explicit list fall back to PROTECTED, so unlisted variants get
        // the noop.
        ext.defaultPolicy.convention(DevConsoleVariantPolicy.PROTECTED)
        ext.failBuildOnUnsafeVariant.convention(true)
        ext.autoWireDependencies.convention(
            // Off by default; opt in via the extension.
            false,
        )
        ext.sdkVersion.convention(DEFAULT_SDK_VERSION)

        // Both application and library modules — covering library-declared `:devconsole:devconsole`
        // is what enables within-library debug tooling rather than only doing anything useful from
        // the final app variant.
        project.pluginManager.withPlugin("com.android.application") {
            // Runs only once the Android application plugin is applied, whatever order the plugins
            // appear in.
            configure(project, ext, ApplicationAndroidComponentsType(), ApplicationExtensionType())
        }
        project.pluginManager.withPlugin("com.android.library") {
            configure(project, ext, LibraryAndroidComponentsType(), LibraryExtensionType())
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T : Any> configure(
        project: Project,
        ext: DevConsoleExtension,
        componentsType: TypeOf<T>,
        extensionType: TypeOf<*>,
    ) {
        // Fails if the components extension is absent; the cast lets onVariants receive a plain
        // Variant.
        val components = project.extensions.getByType(componentsType) as AndroidComponentsExtension<*, *, Variant>
        // Registered in each module that applies one of the Android plugins.
        val verify = project.tasks.register("verifyDevConsole", VerifyDevConsoleProtectedArtifactsTask::class.java) {
            protectedProjectPaths.set(ext.protectedDependencyPaths)
            failOnUnsafeVariant.set(ext.failBuildOnUnsafeVariant)
        }
        val report = project.tasks.register("devConsoleVariantReport", DevConsoleVariantReportTask::class.java) {
            jsonReport.set(project.layout.buildDirectory.file("reports/devconsole/variants.json").map { it.asFile })
        }

        components.onVariants { variant ->
            val variantName = variant.name
            // Read inside onVariants so values set later in the build script still count; unset
            // means empty.
            val enabled = ext.enabledVariants.orNull ?: emptySet()
            val disabled = emptySet<String>()
            val protectedPatterns = ext.protectedVariantPatterns.orNull ?: emptyList()

            // Order sets precedence: enabledVariants beats the protected patterns, which beat
            // defaultPolicy.
            val policy = when {
                variantName in enabled -> DevConsoleVariantPolicy.ENABLED
                variantName in disabled -> DevConsoleVariantPolicy.DISABLED
                // Example: the pattern "Release" protects both "freeRelease" and "stagingRelease",
                // but not "release".
                protectedPatterns.any { variantName.contains(it) } -> DevConsoleVariantPolicy.PROTECTED
                else -> ext.defaultPolicy.get()
            }
            report.configure { variantPolicies.put(variantName, policy.name) }
            if (policy == DevConsoleVariantPolicy.PROTECTED) {
                // A provider, so that the runtime configuration resolves when verifyDevConsole runs.
                val runtime = variant.runtimeConfiguration.incoming
                verify.configure {
                    resolvedRuntimeComponents.put(
                        variantName,
                        project.provider {
                            val result = runtime.resolutionResult
                            (result.allComponents - result.root).map { it.id.displayName }
                        },
                    )
                }
            }

            val implementation = "${variantName}Implementation"
            // Case-insensitive: "freeDebug" and "debugMinified" both count as debug-like.
            val debug = variantName.isDebugLike()
            when (policy) {
                DevConsoleVariantPolicy.ENABLED -> {
                    // The runtime goes into the variant's implementation configuration, at
                    // sdkVersion.
                    if (ext.autoWireDependencies.get()) {
                        // Main runtime. The devconsole-noop coordinate is *not* added here — the
                        // variant gate below is the single source of truth for that swap.
                        project.dependencies.add(implementation, "$DEVCONSOLE_GROUP:devconsole:${ext.sdkVersion.get()}")
                    }
                    // Release variants carry the noop instead of :devconsole:devconsole. The plugin
                    // owns this swap so consumers can't end up shipping :devconsole:devconsole to release.
                    if (!debug) addNoop(project, variant.runtimeConfiguration.name)
                }
                // Both policies are wired the same way; they differ only in what verifyDevConsole
                // reports.
                DevConsoleVariantPolicy.DISABLED, DevConsoleVariantPolicy.PROTECTED -> {
                    // Swap :devconsole:devconsole out of the runtime configuration if a transitive `implementation` pulled it
                    // in, then add the noop.
                    addNoop(project, variant.runtimeConfiguration.name)
                }
            }
        }
    }

    /**
     * Configured lazily; the exclusion applies when the configuration is first realized.
     */
    private fun addNoop(project: Project, runtimeCfg: String) {
        // Strip any :devconsole:devconsole that a transitive `implementation`
        // — including library-declared DevConsole dependencies — pulled into this configuration.
        project.configurations.named(runtimeCfg).configure {
            // Only DEVCONSOLE_GROUP is excluded, and never the noop: a configuration's exclude rules
            // also drop the dependencies declared on it, so the noop added below would go too.
            (CORE_RUNTIME_COORDINATE_NAMES - "devconsole-noop").forEach { name -> exclude(group = DEVCONSOLE_GROUP, module = name) }
        }
        // The noop is always pinned to DEFAULT_SDK_VERSION, regardless of sdkVersion.
        project.dependencies.add(runtimeCfg, "$DEVCONSOLE_GROUP:devconsole-noop:${DEFAULT_SDK_VERSION}")
    }

    private fun String.isDebugLike(): Boolean =
        contains("debug", ignoreCase = true)
}

/**
 * Used as the sdkVersion convention and as the fixed noop version.
 */
private const val DEFAULT_SDK_VERSION = "1.2.3"
private const val DEVCONSOLE_GROUP = "com.github.devconsole-android.DevConsole"

// Both group coordinates the DevConsole artifacts are known under.
private val DEVCONSOLE_GROUPS = setOf(
    DEVCONSOLE_GROUP,
    "io.github.devconsole-android",
)

// Artifact names of the core runtime and its noop counterpart.
private val CORE_RUNTIME_COORDINATE_NAMES = setOf(
    "devconsole",
    "devconsole-noop",
)
