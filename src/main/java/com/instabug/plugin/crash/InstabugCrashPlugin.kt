/*
 * Gradle plugin entry point that wires up crash-reporting upload tasks. It creates the legacy and
 * new extensions and initialises the logger over a facade of both before any variant is logged.
 * Once the Android application plugin is present, every variant is logged with its minification
 * state. Only variants that are both minified and whitelisted get an upload task from their
 * registry and a config parser task.
 */
package com.instabug.plugin.crash

import com.instabug.plugin.crash.utilities.getConfigurations
import com.instabug.plugin.crash.utilities.getUploadRegistry
import com.instabug.plugin.crash.utilities.isGuardSquareDexGuardMinificationEnabled
import com.instabug.plugin.crash.utilities.isGuardSquareProGuardMinificationEnabled
import com.instabug.plugin.crash.utilities.isMinificationEnabled
import com.instabug.plugin.newextensions.ExtensionFacade
import com.instabug.plugin.logging.InstabugPluginLogger
import com.instabug.plugin.utilities.createInstabugExtensionIfNotCreated
import com.instabug.plugin.utilities.createNewInstabugExtensionIfNotCreated
import com.instabug.plugin.utilities.getAndroidExtension
import com.instabug.plugin.utilities.log
import org.gradle.api.Plugin
import org.gradle.api.Project

class InstabugCrashPlugin  : Plugin<Project> {
    override fun apply(project: Project) {
        val legacyExtension = createInstabugExtensionIfNotCreated(project)
        val newExtension = createNewInstabugExtensionIfNotCreated(project)
        val extensionFacade = ExtensionFacade(newExtension, legacyExtension)
        InstabugPluginLogger.init(extensionFacade)
        // withPlugin runs the block right away if the Android application plugin is already
        // applied, or later when it is applied, so the order in which plugins are applied does not
        // matter.
        project.pluginManager.withPlugin("com.android.application") {
            // Without an Android extension the block exits and no variant gets any task.
            val androidExtension = getAndroidExtension(project) ?: return@withPlugin
            androidExtension.onVariants { variant ->
                val isMinificationEnabled =
                    variant.isMinificationEnabled(project, newExtension.crashReportingConfigurations.experimentalGuardSquareSupportEnabled)
                val configurations = variant.getConfigurations(newExtension)
                val isWhitelisted = configurations.isWhitelisted
                val logMessage = """
                    [IBGPlugin-CR] Configuring variant: ${variant.name}
                        ProGuard Obf. Enabled: ${variant.isGuardSquareProGuardMinificationEnabled(project)}
                        DexGuard Obf. Enabled: ${variant.isGuardSquareDexGuardMinificationEnabled(project)}
                        AGP Obf. Enabled: ${variant.isMinifyEnabled}
                        Obf. Enabled: $isMinificationEnabled
                        Is whitelisted: $isWhitelisted
                        GuardSquare support Enabled: ${newExtension.crashReportingConfigurations.experimentalGuardSquareSupportEnabled}
                """.trimIndent()
                log(logMessage)
                if (isMinificationEnabled && isWhitelisted) {
                    // Registering Upload Registry
                    val registry = variant.getUploadRegistry(project, newExtension)
                    log("[IBGPlugin-CR] Created Registry: $registry")
                    // A null registry means no supported minifier was matched for this variant,
                    // and the ?. call then skips registration.
                    registry?.registerUploadTask()
                    // Registering Config Parser Registry
                    val configParserRegistry = ConfigParserRegistryFactory.getConfigParserRegistry(project, variant)
                    // The config task is registered whether or not an upload registry was found.
                    configParserRegistry?.registerConfigTask()
                }
            }
        }
    }
}
