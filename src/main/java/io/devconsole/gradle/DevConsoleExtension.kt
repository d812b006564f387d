package io.devconsole.gradle

import org.gradle.api.provider.ListProperty
import org.gradle.api.provider.Property
import org.gradle.api.provider.SetProperty

/**
 * `leakguard { }` settings for variant selection and AGP wiring.
 */
abstract class DevConsoleExtension {
    /**
     * Exact variant names; a match here wins over every pattern and over defaultPolicy.
     */
    abstract val enabledVariants: SetProperty<String>
    /**
     * Substring patterns: a variant is protected when its name contains any entry,
     * case-sensitively.
     */
    abstract val protectedVariantPatterns: ListProperty<String>
    abstract val protectedDependencyPaths: SetProperty<String>
    abstract val defaultPolicy: Property<DevConsoleVariantPolicy>
    /**
     * Defaults to true; when false, verifyDevConsole only logs a warning.
     */
    abstract val failBuildOnUnsafeVariant: Property<Boolean>
    /**
     * Auto-add the DevConsole runtime to the implementation configuration of enabled variants.
     * When `false`, the plugin only wires the noop and assumes the user adds the DevConsole
     * runtime themselves (e.g. via a version catalog or BOM).
     */
    abstract val autoWireDependencies: Property<Boolean>
    /**
     * SDK version auto-wired into the implementation configuration when [autoWireDependencies] is on.
     */
    abstract val sdkVersion: Property<String>
}
