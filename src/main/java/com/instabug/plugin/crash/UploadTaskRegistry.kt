/*
 * Base for per-variant upload task registries. Subclasses provide the project, variant, extension
 * and MappingFilesProvider, and call baseTaskConfigurations from registerUploadTask to apply
 * settings that every upload task shares. Factory picks the subclass by checking GuardSquare
 * ProGuard, then DexGuard, then AGP minification, and returns null when none apply.
 */
package com.instabug.plugin.crash

import com.android.build.api.variant.ApplicationVariant
import com.instabug.plugin.crash.tasks.UploadProguardMappingFileTask
import com.instabug.plugin.crash.utilities.getConfigurations
import com.instabug.plugin.crash.utilities.isAGPProGuardMinificationEnabled
import com.instabug.plugin.crash.utilities.isGuardSquareDexGuardMinificationEnabled
import com.instabug.plugin.crash.utilities.isGuardSquareProGuardMinificationEnabled
import com.instabug.plugin.newextensions.NewInstabugExtension
import org.gradle.api.Project
import org.gradle.api.tasks.TaskProvider

/**
 * A base class that manages the registration of a Gradle task responsible for uploading mapping files.
 */
abstract class UploadTaskRegistry {
    protected abstract val project: Project
    protected abstract val variant: ApplicationVariant
    protected abstract val extension: NewInstabugExtension
    protected abstract val fileProvider: MappingFilesProvider

    abstract fun registerUploadTask(): TaskProvider<UploadProguardMappingFileTask>

    /**
     * As a lambda, this reads the abstract properties only when invoked, by which time the
     * subclass constructor has set them. The custom mapping path is resolved against the project
     * directory, and customFileProvided is true only when that path is non-null. Version code and
     * name come from the first variant output only. uploadUrl is set only when one is configured;
     * otherwise this lambda leaves it untouched.
     */
    protected val baseTaskConfigurations: (UploadProguardMappingFileTask) -> Unit = { task ->
        val configurations = variant.getConfigurations(extension)
        val customFilePath = configurations.customMappingFilePath

        customFilePath?.let { path ->
            task.customMappingFile.set(
                task.project.layout.file(task.project.provider { task.project.file(path) })
            )
        }

        task.customFileProvided.set(customFilePath != null)
        task.autoUploadEnabled.set(extension.crashReportingConfigurations.autoUploadEnabled)
        task.applicationToken.set(extension.crashReportingConfigurations.appToken)
        task.versionCode.set(variant.outputs.first().versionCode)
        task.versionName.set(variant.outputs.first().versionName)
        extension.crashReportingConfigurations.uploadUrl?.let { url ->
            task.uploadUrl.set(url)
        }
    }

    /**
     * Checks run in order and the first match wins, so a variant reported as both GuardSquare
     * ProGuard and DexGuard gets a ProGuardRegistry. A null result leaves the caller without an
     * upload task.
     */
    object Factory {
        fun createUploadRegistry(
            project: Project,
            variant: ApplicationVariant,
            extension: NewInstabugExtension
        ): UploadTaskRegistry? = when {
            // Check for GuardSquare ProGuard minification
            variant.isGuardSquareProGuardMinificationEnabled(project) -> {
                ProGuardRegistry(project, variant, extension, GuardSquareProguardFilesProvider)
            }
            // Check for GuardSquare DexGuard minification
            variant.isGuardSquareDexGuardMinificationEnabled(project) -> {
                DexGuardRegistry(project, variant, extension, GuardSquareDexGuardFilesProvider)
            }
            // Check for AGP ProGuard minification
            variant.isAGPProGuardMinificationEnabled(project) -> {
                AgpProGuardRegistry(project, variant, extension, AGPProguardFilesProvider)
            }
            // No Supported Proguard Registry Found
            else -> {
                null
            }
        }
    }
}
