// Stand-in for the one function of Gradle's Kotlin DSL (gradle-kotlin-dsl) that this plugin
// imports: that jar is not served by any registry, so this is compiled with the main sources.
package org.gradle.kotlin.dsl

import org.gradle.api.Action
import org.gradle.api.Task
import org.gradle.api.tasks.TaskContainer
import org.gradle.api.tasks.TaskProvider

/**
 * Registers a task of type [T] under [name] and configures it, with the task as receiver, when
 * Gradle creates it.
 */
inline fun <reified T : Task> TaskContainer.register(
    name: String,
    noinline configuration: T.() -> Unit,
): TaskProvider<T> = register(name, T::class.java, object : Action<T> {
    override fun execute(task: T) = configuration(task)
})
