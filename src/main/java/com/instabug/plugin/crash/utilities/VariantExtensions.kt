/*
 * Helpers that read a variant's Instabug settings, decide whether the variant is minified, and
 * attach the mapping upload task to build tasks. Minification counts when AGP minifies the
 * variant. With experimental GuardSquare support on, it also counts when a GuardSquare ProGuard or
 * DexGuard extension has a configuration named after the variant. The hook functions add
 * finalizedBy links inside afterEvaluate, so auto upload is read after the build script has set
 * it.
 */
package com.instabug.plugin.crash.utilities

import com.android.build.api.variant.ApplicationVariant
import com.instabug.plugin.crash.UploadTaskRegistry
import com.instabug.plugin.crash.tasks.UploadProguardMappingFileTask
import com.instabug.plugin.newextensions.NewInstabugExtension
import com.instabug.plugin.newextensions.VariantConfigurations
import com.instabug.plugin.newextensions.VariantConfigurator
import com.instabug.plugin.utilities.findTaskOrNull
import org.gradle.api.NamedDomainObjectCollection
import org.gradle.api.Project
import org.gradle.api.tasks.TaskProvider
import java.util.Locale

/**
 * Upper-cases only the first character, using US rules, so freeDebug becomes FreeDebug in task
 * names.
 */
fun String.capitalize(): String = replaceFirstChar { it.titlecase(Locale.US) }

/**
 * VariantConfigurator's defaults first, then what the build script set for this variant.
 */
fun ApplicationVariant.getConfigurations(extension: NewInstabugExtension): VariantConfigurations =
    VariantConfigurations(name).also { configurations ->
        VariantConfigurator(configurations)
        extension.crashReportingConfigurations.variantActions[name].orEmpty()
            .forEach { it.execute(configurations) }
    }

fun ApplicationVariant.getUploadRegistry(project: Project, extension: NewInstabugExtension): UploadTaskRegistry? =
    UploadTaskRegistry.Factory.createUploadRegistry(project, this, extension)

/**
 * project is not used; AGP's minify flag alone decides.
 */
@Suppress("UNUSED_PARAMETER")
fun ApplicationVariant.isAGPProGuardMinificationEnabled(project: Project): Boolean = isMinifyEnabled

fun ApplicationVariant.isGuardSquareProGuardMinificationEnabled(project: Project): Boolean =
    hasGuardSquareConfiguration(project, "com.guardsquare.proguard", "proguard")

fun ApplicationVariant.isGuardSquareDexGuardMinificationEnabled(project: Project): Boolean =
    hasGuardSquareConfiguration(project, "dexguard", "dexguard")

/**
 * && binds tighter than ||, so AGP minification alone is enough, and the GuardSquare checks run
 * only when the experimental flag is true.
 */
fun ApplicationVariant.isMinificationEnabled(project: Project, experimentalGuardSquareSupportEnabled: Boolean): Boolean =
    isAGPProGuardMinificationEnabled(project) || experimentalGuardSquareSupportEnabled &&
        (isGuardSquareProGuardMinificationEnabled(project) || isGuardSquareDexGuardMinificationEnabled(project))

/**
 * The GuardSquare plugins are not on this plugin's classpath, so their extension's `configurations`
 * container is read by name.
 */
private fun ApplicationVariant.hasGuardSquareConfiguration(
    project: Project,
    pluginId: String,
    extensionName: String,
): Boolean {
    // Returns false before any reflection when the plugin or its extension is absent.
    if (!project.pluginManager.hasPlugin(pluginId)) return false
    val extension = project.extensions.findByName(extensionName) ?: return false
    // getMethod throws NoSuchMethodException if the extension has no public getConfigurations.
    val configurations = extension.javaClass.getMethod("getConfigurations").invoke(extension)
    // A result of any other type gives false; true needs a configuration with exactly the
    // variant's name.
    return (configurations as? NamedDomainObjectCollection<*>)?.findByName(name) != null
}

/**
 * For variant freeDebug this tries minifyFreeDebugWithR8 and then minifyFreeDebugWithProguard;
 * only the first registered one is hooked.
 */
fun TaskProvider<UploadProguardMappingFileTask>.hookWithAgpObfuscationTasks(project: Project, variant: ApplicationVariant) =
    finalize(project, listOf("minify${variant.name.capitalize()}WithR8", "minify${variant.name.capitalize()}WithProguard"))

fun TaskProvider<UploadProguardMappingFileTask>.hookWithAssembleTasks(project: Project, variant: ApplicationVariant) =
    finalize(project, listOf("assemble${variant.name.capitalize()}"))

/**
 * With auto upload off the task is left for a manual run.
 */
private fun TaskProvider<UploadProguardMappingFileTask>.finalize(project: Project, taskNames: List<String>) {
    val uploadTask = this
    project.afterEvaluate {
        // get() creates the upload task here, so its autoUploadEnabled value must be set by then.
        if (uploadTask.get().autoUploadEnabled.get()) {
            // When none of the names is registered, nothing is hooked and no error is raised.
            findTaskOrNull(project, taskNames)?.configure { it.finalizedBy(uploadTask) }
        }
    }
}
