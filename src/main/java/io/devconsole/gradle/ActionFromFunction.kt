package io.devconsole.gradle

import org.gradle.api.Action

/**
 * Bridges Kotlin lambdas to Gradle `Action<T>`.
 */
internal class ActionFromFunction<T>(private val function: (T) -> Unit) : Action<T> {
    /**
     * Runs the wrapped lambda once per call, passing the value unchanged.
     */
    override fun execute(value: T) { function(value) }
}
