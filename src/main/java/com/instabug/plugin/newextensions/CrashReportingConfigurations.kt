package com.instabug.plugin.newextensions

import org.gradle.api.Action

class CrashReportingConfigurations {
    var appToken: String? = null
    /**
     * On by default: the upload task is hooked unless this is turned off.
     */
    var autoUploadEnabled: Boolean = true
    var experimentalGuardSquareSupportEnabled: Boolean = false

    /**
     * Null keeps the upload task's own endpoint.
     */
    var uploadUrl: String? = null

    /**
     * The user's settings per variant name, applied after VariantConfigurator's.
     */
    internal val variantActions = mutableMapOf<String, MutableList<Action<in VariantConfigurations>>>()

    /**
     * Repeated calls for one name append; every action runs, in call order.
     */
    fun variant(name: String, action: Action<in VariantConfigurations>) {
        variantActions.getOrPut(name) { mutableListOf() }.add(action)
    }
}
