// Stand-in for the one member of Gradle's Kotlin DSL that the plugin calls; that jar is not served here.
package org.gradle.kotlin.dsl

import org.gradle.api.artifacts.Configuration

/**
 * Excludes [module] of [group] from every dependency that [this] configuration resolves.
 */
fun Configuration.exclude(group: String, module: String): Configuration =
    exclude(mapOf("group" to group, "module" to module))
