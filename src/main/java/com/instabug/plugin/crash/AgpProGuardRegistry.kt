package com.instabug.plugin.crash

import com.android.build.api.variant.ApplicationVariant
import com.instabug.plugin.crash.tasks.UploadProguardMappingFileTask
import com.instabug.plugin.crash.utilities.capitalize
import com.instabug.plugin.crash.utilities.hookWithAgpObfuscationTasks
import com.instabug.plugin.newextensions.NewInstabugExtension
import com.instabug.plugin.utilities.log
import org.gradle.api.Project
import org.gradle.api.tasks.TaskProvider
import org.gradle.kotlin.dsl.register

class AgpProGuardRegistry(
    override val project: Project,
    override val variant: ApplicationVariant,
    override val extension: NewInstabugExtension,
    override val fileProvider: MappingFilesProvider
) : UploadTaskRegistry() {
    override fun registerUploadTask(): TaskProvider<UploadProguardMappingFileTask> {
        log("[IBGPlugin-CR] Registering AGP Proguard task")
        val uploadTask =
            project.tasks.register<UploadProguardMappingFileTask>("uploadInstabug${variant.name.capitalize()}AgpProGuardMappingFile") {
                // The provider runs lazily, only when Gradle configures this task, not when it is
                // registered.
                mappingFiles = fileProvider(project, variant)
                baseTaskConfigurations(this)
            }
        uploadTask.hookWithAgpObfuscationTasks(project, variant)
        // Returning the provider lets callers add configuration without forcing the task to be
        // created.
        return uploadTask
    }
}
