package com.instabug.plugin.extensions

import org.gradle.api.Action

/**
 * The legacy `Instabug { APM { } }` block; ExtensionFacade prefers the new extension once that is
 * configured.
 */
open class InstabugExtension {
    val apm: APM = APM()

    /**
     * Lets Groovy scripts write APM { }; the action edits the single apm instance.
     */
    fun APM(action: Action<in APM>) = action.execute(apm)

    companion object {
        const val EXTENSION_NAME = "Instabug"
    }
}
