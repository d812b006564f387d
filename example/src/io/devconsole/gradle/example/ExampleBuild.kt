package io.devconsole.gradle.example

import java.io.File
import kotlin.system.exitProcess
import org.gradle.api.Project
import org.gradle.api.internal.project.ProjectInternal
import org.gradle.testfixtures.ProjectBuilder

/**
 * Plays Gradle's part for a build that the Gradle command line can't run here: `DIR TASK...` loads
 * the build in DIR, then runs each task's actions in the order given.
 */
fun main(args: Array<String>) {
    // Gradle's runtime leaves non-daemon threads behind, so the JVM only ends when told to.
    val status = try {
        // With no arguments this throws, and the catch below turns it into status 1 like any other
        // failure.
        val root = loadBuild(File(args[0]))
        // Tasks run in argument order, and a task's dependencies are never run for it, so list any
        // task it relies on before it.
        args.drop(1).forEach { runTask(root, it) }
        0
    } catch (failure: Throwable) {
        System.err.println(failure.message ?: failure.toString())
        1
    }
    exitProcess(status)
}

/**
 * Makes a root project for [dir] and one subproject for each subdirectory that holds a
 * `build.gradle`, then evaluates them all, which applies each build script once.
 */
fun loadBuild(dir: File): Project {
    val root = ProjectBuilder.builder()
        .withProjectDir(dir)
        // Kept under the build directory, so that nothing lands beside the build scripts.
        .withGradleUserHomeDir(File(dir, "build/gradle-user-home"))
        .build()
    // listFiles gives null when dir is not a directory, which leaves only the root project;
    // sorting keeps subproject creation order stable.
    dir.listFiles().orEmpty()
        .filter { File(it, "build.gradle").isFile }
        .sortedBy { it.name }
        .forEach { ProjectBuilder.builder().withName(it.name).withProjectDir(it).withParent(root).build() }
    // Evaluation waits until every subproject exists, so that allprojects reaches each one.
    root.allprojects { (this as ProjectInternal).evaluate() }
    return root
}

/**
 * Runs the actions of the task at [path], as Gradle does once its dependencies have run.
 */
fun runTask(root: Project, path: String) {
    val task = root.tasks.getByPath(path)
    // Only the task's own actions run; dependsOn and finalizers are not followed.
    task.actions.forEach { it.execute(task) }
}
