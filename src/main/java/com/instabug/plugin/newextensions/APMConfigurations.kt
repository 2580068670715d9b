/*
 * Mutable APM settings held by NewInstabugExtension: network defaults to on, the rest to off, and
 * ExtensionFacade counts any change from these values as this block being configured.
 */
package com.instabug.plugin.newextensions

@Suppress("UnstableApiUsage")
class APMConfigurations {
    var networkEnabled: Boolean = NETWORK_DEFAULT
    var debugEnabled: Boolean = DEBUG_DEFAULT
    var fragmentSpansEnabled: Boolean = FRAGMENT_SPANS_DEFAULT
    var webViewsTrackingEnabled: Boolean = DEFAULT_WEB_VIEWS_TRACKING_ENABLED

    companion object {
        const val NETWORK_DEFAULT: Boolean = true
        const val DEBUG_DEFAULT = false
        const val FRAGMENT_SPANS_DEFAULT = false
        const val DEFAULT_WEB_VIEWS_TRACKING_ENABLED = false
    }
}
