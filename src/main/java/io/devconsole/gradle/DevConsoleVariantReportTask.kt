/*
 * Renders the variant-to-policy map, filled by the plugin's onVariants callback, as a JSON object
 * and writes it to the jsonReport file.
 */
package io.devconsole.gradle

import java.io.File
import org.gradle.api.DefaultTask
import org.gradle.api.provider.MapProperty
import org.gradle.api.provider.Property
import org.gradle.api.tasks.Input
import org.gradle.api.tasks.OutputFile
import org.gradle.api.tasks.TaskAction
import org.gradle.work.DisableCachingByDefault

/**
 * Emits the variant classifications as a small JSON file. The input is a map of
 * variant name to policy.
 */
@DisableCachingByDefault(because = "cheap to regenerate; its inputs are a tiny in-memory map, not worth caching")
abstract class DevConsoleVariantReportTask : DefaultTask() {
    @get:Input abstract val variantPolicies: MapProperty<String, String>
    @get:OutputFile abstract val jsonReport: Property<File>

    @TaskAction
    fun writeReport() {
        // Sorting by variant name keeps the output stable: debug=ENABLED and freeRelease=PROTECTED
        // put "debug" first, and an empty map gives braces around a blank line.
        val json = variantPolicies.get().entries
            .sortedBy { it.key }
            .joinToString(",\n", prefix = "{\n", postfix = "\n}\n") { (variant, policy) ->
                "  \"$variant\": \"$policy\""
            }
        val out = jsonReport.get()
        // Creates the report directory first, since writeText fails if it is missing.
        out.parentFile.mkdirs()
        out.writeText(json)
    }
}
