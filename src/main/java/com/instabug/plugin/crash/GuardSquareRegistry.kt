/*
 * Registers one lazily configured upload task per variant for a GuardSquare-minified build.
 * Subclasses supply only guardType, the injected MappingFilesProvider fills the task's mapping
 * files, and baseTaskConfigurations adds the shared settings. The task provider is then passed to
 * hookWithAssembleTasks and returned.
 */
package com.instabug.plugin.crash

import com.android.build.api.variant.ApplicationVariant
import com.instabug.plugin.crash.tasks.UploadProguardMappingFileTask
import com.instabug.plugin.crash.utilities.capitalize
import com.instabug.plugin.crash.utilities.hookWithAssembleTasks
import com.instabug.plugin.newextensions.NewInstabugExtension
import com.instabug.plugin.utilities.log
import org.gradle.api.Project
import org.gradle.api.tasks.TaskProvider

abstract class GuardSquareRegistry(
    override val project: Project,
    override val variant: ApplicationVariant,
    override val extension: NewInstabugExtension,
    override val fileProvider: MappingFilesProvider
) : UploadTaskRegistry() {

    abstract val guardType: String

    override fun registerUploadTask(): TaskProvider<UploadProguardMappingFileTask> {
        log("[IBGPlugin-CR] Registering GuardSquare ${guardType}Guard task")
        // guardType sits between "GuardSquare" and "Guard", so "Pro" gives a name ending in
        // "GuardSquareProGuardMappingFile". This keeps each subclass's task distinct for the same
        // variant.
        val taskName = "uploadInstabug${variant.name.capitalize()}GuardSquare${guardType}GuardMappingFile"
        val taskProvider = project.tasks.register(taskName, UploadProguardMappingFileTask::class.java) {
            it.mappingFiles = fileProvider(project, variant)
            baseTaskConfigurations(it)
        }

        taskProvider.hookWithAssembleTasks(project, variant)

        return taskProvider
    }
}
