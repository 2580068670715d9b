/*
 * Base for the per-minifier registries: subclasses build the shared config task with
 * createConfigParserTask and choose in registerConfigTask which build task depends on it.
 */
package com.instabug.plugin.crash

import com.android.build.api.variant.ApplicationVariant
import com.instabug.plugin.crash.tasks.InstabugConfigTask
import org.gradle.api.Project
import org.gradle.kotlin.dsl.register

abstract class ConfigParserRegistry {

    protected fun createConfigParserTask(project: Project, variant: ApplicationVariant) =
        project.tasks.register<InstabugConfigTask>("processInstabugConfigFor${variant.name}") {
            projectDir.set(project.projectDir.absolutePath)
            flavorName.set(variant.flavorName)
            buildType.set(variant.buildType)
        }

    abstract fun registerConfigTask()
}
