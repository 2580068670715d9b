package com.instabug.plugin.utilities

import com.android.build.api.variant.ApplicationAndroidComponentsExtension
import com.instabug.plugin.extensions.InstabugExtension
import com.instabug.plugin.newextensions.NewInstabugExtension
import org.gradle.api.Project
import org.gradle.api.Task
import org.gradle.api.tasks.TaskProvider

/**
 * Both plugins call these on the same project: the first call creates the extension, later calls
 * return it.
 */
internal fun createInstabugExtensionIfNotCreated(project: Project): InstabugExtension =
    project.extensions.findByType(InstabugExtension::class.java)
        ?: project.extensions.create(InstabugExtension.EXTENSION_NAME, InstabugExtension::class.java)

/**
 * Looked up by type, so later calls find the extension whatever name it was created under.
 */
internal fun createNewInstabugExtensionIfNotCreated(project: Project): NewInstabugExtension =
    project.extensions.findByType(NewInstabugExtension::class.java)
        ?: project.extensions.create(NewInstabugExtension.EXTENSION_NAME, NewInstabugExtension::class.java)

/**
 * Null unless the Android application plugin is applied; library modules give null as well.
 */
internal fun getAndroidExtension(project: Project): ApplicationAndroidComponentsExtension? =
    project.extensions.findByType(ApplicationAndroidComponentsExtension::class.java)

/**
 * The first of the named tasks that is registered, or null when none is.
 */
internal fun findTaskOrNull(project: Project, names: List<String>): TaskProvider<Task>? =
    names.firstOrNull { it in project.tasks.names }?.let { project.tasks.named(it) }
