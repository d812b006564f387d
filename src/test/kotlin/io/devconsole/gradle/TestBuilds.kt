package io.devconsole.gradle

import io.devconsole.gradle.example.loadBuild
import java.io.File
import org.gradle.api.Project

/** Empty files that stand for the DevConsole artifacts in each test build's flat-directory repository. */
private val REPOSITORY_JARS = listOf(
    "devconsole-1.2.3.jar",
    "devconsole-2.0.0.jar",
    "devconsole-noop-1.2.3.jar",
    "devconsole-network-okhttp-1.0.jar",
)

/**
 * Writes one module per entry of [modules] (directory to build.gradle text) and the repository into
 * [dir], then loads the build through the example's loader.
 */
internal fun loadTestBuild(dir: File, vararg modules: Pair<String, String>): Project {
    File(dir, "repo").mkdirs()
    // The jars stay empty because flatDir finds artifacts by name-version file name alone;
    // createNewFile leaves existing files as they are.
    REPOSITORY_JARS.forEach { File(dir, "repo/$it").createNewFile() }
    modules.forEach { (name, script) ->
        File(dir, name).mkdirs()
        // writeText replaces any earlier script in the same module directory.
        File(dir, "$name/build.gradle").writeText(script)
    }
    // Loading comes last, since loadBuild makes subprojects only from directories that already
    // hold a build.gradle.
    return loadBuild(dir)
}

/** build.gradle of an Android module that applies [androidPlugin] and this plugin, followed by [body]. */
internal fun androidModule(androidPlugin: String, body: String) =
    """
    apply plugin: '$androidPlugin'
    apply plugin: 'io.devconsole.variant-policy'
    android {
        namespace 'test.module'
        compileSdk 34
    }
    repositories {
        flatDir { dirs "${'$'}rootDir/repo" }
    }
    """.trimIndent() + "\n" + body

/** Display names of the components that [configuration] of this project resolves to. */
internal fun Project.resolved(configuration: String) =
    configurations.getByName(configuration).incoming.resolutionResult.allComponents.map { it.id.displayName }

/** `group:name:version` of the dependencies declared on [configuration] of this project. */
internal fun Project.declared(configuration: String) =
    configurations.getByName(configuration).dependencies.map { "${it.group}:${it.name}:${it.version}" }
