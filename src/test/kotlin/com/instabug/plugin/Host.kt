package com.instabug.plugin

import com.instabug.plugin.crash.tasks.InstabugConfigTask
import com.instabug.plugin.crash.tasks.UploadProguardMappingFileTask
import org.gradle.api.Project
import org.gradle.api.Task
import org.gradle.api.internal.project.ProjectInternal
import org.gradle.api.tasks.TaskProvider
import org.gradle.testfixtures.ProjectBuilder
import java.io.File
import kotlin.system.exitProcess

/**
 * Does Gradle's part for a project directory: builds the project and evaluates it, which applies
 * its build.gradle once.
 */
fun evaluateProject(projectDir: File): Project {
    // ProjectBuilder builds the project without evaluating it; evaluate() then applies
    // build.gradle.
    val project = ProjectBuilder.builder().withProjectDir(projectDir).build()
    (project as ProjectInternal).evaluate()
    return project
}

/**
 * Runs the actions of one task, as Gradle runs that task alone.
 */
fun runTaskActions(task: Task) = task.actions.forEach { it.execute(task) }

private fun Project.pluginTasks(): List<Task> =
    tasks.withType(InstabugConfigTask::class.java).toList() + tasks.withType(UploadProguardMappingFileTask::class.java)

/**
 * Names of the tasks declared in a dependsOn set, which AGP tasks can't resolve without an SDK.
 */
private fun Set<Any>.namesOf() = mapNotNull { (it as? Task)?.name ?: (it as? TaskProvider<*>)?.name }

/**
 * Usage: <project dir> [task names to run, in order]
 */
fun main(args: Array<String>) {
    var status = 0
    try {
        val project = evaluateProject(File(args[0]).absoluteFile)
        val hookedPrefixes = listOf(
            "minify", "assemble", "dexguardApk", "dexguardAab", "transformClassesAndResourcesWithProguardTransformFor"
        )
        // Tasks the plugin may hook into, matched by name prefix.
        val hookedTasks = hookedPrefixes.flatMap { prefix -> project.tasks.names.filter { it.startsWith(prefix) } }
            .map { project.tasks.getByName(it) }
        val pluginTasks = project.pluginTasks()
        pluginTasks.forEach { task ->
            println(task.name)
            // dependsOn entries are reported by name only, so AGP tasks are never resolved.
            println("    depends on: ${task.dependsOn.namesOf()}")
            println("    finalized by: ${task.finalizedBy.getDependencies(task).map { it.name }}")
            println("    required by: ${hookedTasks.filter { task.name in it.dependsOn.namesOf() }.map { it.name }}")
            // A plugin task finalizes a hooked task when that task lists it in finalizedBy.
            println("    finalizes: ${hookedTasks.filter { task in it.finalizedBy.getDependencies(it) }.map { it.name }}")
        }
        args.drop(1).forEach { name ->
            println("> Task :$name")
            // Runs each named task's actions in argument order, without their dependencies; the
            // first failure stops the rest.
            runTaskActions(project.tasks.getByName(name))
        }
    } catch (e: Exception) {
        // Prints the whole cause chain, one cause per line.
        System.err.println("FAILED: ${generateSequence<Throwable>(e) { it.cause }.joinToString("\n  caused by: ") { it.toString() }}")
        status = 1
    }
    // Exits with 1 on any failure, so a calling script can check the result.
    exitProcess(status)
}
