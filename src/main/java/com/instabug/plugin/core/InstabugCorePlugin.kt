/*
 * Creates or reuses both Instabug extensions, starts the logger over a facade of them, and
 * registers bytecode instrumentation for every variant of an Android application project. It also
 * adds a Gradle listener for the APM network dependency once the project is evaluated. The
 * extensions are created before anything else so that the logger and the transform's parameter
 * lambda share one facade. That lambda reads the facade only when AGP configures the parameters,
 * and the network check waits for afterEvaluate, so both see what the build script set.
 */
package com.instabug.plugin.core

import com.android.build.api.instrumentation.FramesComputationMode
import com.android.build.api.instrumentation.InstrumentationScope
import com.instabug.plugin.dependencies.DependencyManager
import com.instabug.plugin.logging.InstabugPluginLogger
import com.instabug.plugin.newextensions.ExtensionFacade
import com.instabug.plugin.utilities.createInstabugExtensionIfNotCreated
import com.instabug.plugin.utilities.createNewInstabugExtensionIfNotCreated
import com.instabug.plugin.utilities.getAndroidExtension
import org.gradle.api.Plugin
import org.gradle.api.Project

/**
 * The core plugin: registers the Compose navigation capture transform for each variant and, when
 * APM network is enabled, the APM network dependency.
 */
class InstabugCorePlugin : Plugin<Project> {
    override fun apply(project: Project) {
        val legacyExtension = createInstabugExtensionIfNotCreated(project)
        val newExtension = createNewInstabugExtensionIfNotCreated(project)
        val extensionFacade = ExtensionFacade(newExtension, legacyExtension)
        InstabugPluginLogger.init(extensionFacade)
        // withPlugin runs the block now if the application plugin is already applied, or later
        // when it is applied. Projects without that plugin never get the transform.
        project.pluginManager.withPlugin("com.android.application") {
            // Without the application components extension, no variant callback is registered and
            // nothing is instrumented.
            val androidExtension = getAndroidExtension(project) ?: return@withPlugin
            androidExtension.onVariants { variant ->
                variant.instrumentation.transformClassesWith(
                    CoreAsmClassFactory::class.java,
                    InstrumentationScope.ALL,
                ) {
                    // The facade, not either extension alone, decides whether the factory captures
                    // destinations.
                    it.captureComposeNavigationDestinations.set(extensionFacade.shouldCaptureComposeNavigationDestinations)
                }
                // Frames are recomputed only for methods the transform instrumented; other methods
                // keep the frames they have.
                variant.instrumentation.setAsmFramesComputationMode(
                    FramesComputationMode.COMPUTE_FRAMES_FOR_INSTRUMENTED_METHODS
                )
            }
        }
        // Read after evaluation, when the build script's APM settings are in place. The listener
        // is added at most once per apply.
        project.afterEvaluate {
            if (extensionFacade.isAPMNetworkEnabled) {
                project.gradle.addListener(DependencyManager(project))
            }
        }
    }
}
