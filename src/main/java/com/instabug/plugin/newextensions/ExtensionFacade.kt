/*
 * Both extensions' APM blocks feed derived flags that the rest of the plugin reads. Each getter
 * recomputes from the live extension objects, so values set later in the build script are seen.
 * Choosing a side happens per read: the new block wins if configured, then the old one, otherwise
 * the new block's defaults.
 */
package com.instabug.plugin.newextensions

import com.instabug.plugin.extensions.InstabugExtension

/**
 *  this class unifies the configurations of the core plugin between both
 *  new and old extension (i.e. using instabugExtension).
 *  If any configuration of the new extension is set to not the default value, this plugin will consider the *new* extension
 */
internal class ExtensionFacade(
    private val newExtension: NewInstabugExtension,
    private val oldExtension: InstabugExtension
) {
    /**
     * A side counts as configured when any value differs from its default, such as network turned
     * off or any other switch turned on; the defaults are written here as literals, not read from
     * the constants.
     */
    private val isOldExtensionConfigured: Boolean
        get() = !oldExtension.apm.networkEnabled ||
            oldExtension.apm.debugEnabled ||
            oldExtension.apm.fragmentSpansEnabled

    private val isNewExtensionConfigured: Boolean
        get() = !newExtension.apmConfigurations.networkEnabled ||
            newExtension.apmConfigurations.debugEnabled ||
            newExtension.apmConfigurations.fragmentSpansEnabled ||
            newExtension.apmConfigurations.webViewsTrackingEnabled

    /**
     * Example: the old block sets network off and the new block is untouched, so this is false. If
     * the new block also enables web views, the new block wins and this is true.
     */
    val isAPMNetworkEnabled: Boolean
        get() = when {
            isNewExtensionConfigured -> newExtension.apmConfigurations.networkEnabled
            isOldExtensionConfigured -> oldExtension.apm.networkEnabled
            else -> newExtension.apmConfigurations.networkEnabled
        }

    private val isAPMDebugEnabled: Boolean
        get() = when {
            isNewExtensionConfigured -> newExtension.apmConfigurations.debugEnabled
            isOldExtensionConfigured -> oldExtension.apm.debugEnabled
            else -> newExtension.apmConfigurations.debugEnabled
        }

    val isFragmentSpansEnabled: Boolean
        get() = when {
            isNewExtensionConfigured -> { newExtension.apmConfigurations.fragmentSpansEnabled }
            isOldExtensionConfigured -> { oldExtension.apm.fragmentSpansEnabled }
            else -> { newExtension.apmConfigurations.fragmentSpansEnabled }
        }

    /**
     * Reads only the new block, since the old extension has no web-view switch.
     */
    @Suppress("NullableBooleanElvis")
    val isWebViewsTrackingEnabled: Boolean
        get() = newExtension.apmConfigurations.webViewsTrackingEnabled

    private val isCoreDebugLogsEnabled: Boolean
        get() = newExtension.debugLogsEnabled

    /**
     * Either the APM debug switch or the core debug logs setting turns logging on.
     */
    val isDebugLogsEnabled: Boolean
        get() = isAPMDebugEnabled || isCoreDebugLogsEnabled

    val shouldCaptureComposeNavigationDestinations: Boolean
        get() = newExtension.captureComposeNavigationDestinations

    /**
     * With every value at its default this is true, because network defaults to on.
     */
    val shouldPerformTransformations: Boolean
        get() = isAPMNetworkEnabled || isFragmentSpansEnabled || isWebViewsTrackingEnabled
}
