/*
 * A Gradle extension holding one settings object per feature block. Each block method runs the
 * build script's Action on that held instance, so settings build up in place and ExtensionFacade
 * reads the same objects afterward. Core flags are internal vars, and build scripts set them
 * through explicit setter methods.
 */
package com.instabug.plugin.newextensions

import org.gradle.api.Action

@Suppress("UnstableApiUsage")
open class NewInstabugExtension {
    internal val apmConfigurations: APMConfigurations = APMConfigurations()

    internal val crashReportingConfigurations: CrashReportingConfigurations =
        CrashReportingConfigurations()

    internal val compilerExtensionConfigurations: CompilerExtensionConfigurations =
        CompilerExtensionConfigurations()

    internal var captureComposeNavigationDestinations: Boolean = DEFAULT_CAPTURE_COMPOSE_NAVIGATION_DESTINATION

    internal var debugLogsEnabled: Boolean = DEFAULT_DEBUG_LOG_ENABLED

    /**
     * Repeated apm blocks mutate the same APMConfigurations, so later blocks only override the
     * values they set.
     */
    fun apm(actions: Action<in APMConfigurations>) = actions.execute(apmConfigurations)

    fun crashReporting(actions: Action<in CrashReportingConfigurations>) =
        actions.execute(crashReportingConfigurations)

    fun compilerExtension(actions: Action<in CompilerExtensionConfigurations>) =
        actions.execute(compilerExtensionConfigurations)

    fun setCaptureComposeNavigationDestinations(enabled: Boolean) {
        captureComposeNavigationDestinations = enabled
    }

    fun setDebugLogsEnabled(enabled: Boolean) {
        debugLogsEnabled = enabled
    }

    companion object {
        const val EXTENSION_NAME = "instabug"

        const val DEFAULT_DEBUG_LOG_ENABLED = false

        const val DEFAULT_CAPTURE_COMPOSE_NAVIGATION_DESTINATION = false
    }
}
