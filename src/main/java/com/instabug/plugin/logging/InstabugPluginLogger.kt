package com.instabug.plugin.logging

import com.instabug.plugin.newextensions.ExtensionFacade
import org.gradle.api.logging.Logging

/**
 * Prints the plugin's messages only while debug logs are enabled; the setting is read when a
 * message is logged, since build scripts set it after the plugin is applied.
 */
class InstabugPluginLogger private constructor(private val extensionFacade: ExtensionFacade) {
    private val logger = Logging.getLogger(InstabugPluginLogger::class.java)

    fun log(message: String) {
        if (extensionFacade.isDebugLogsEnabled) {
            // Lifecycle level, so the message shows without --info.
            logger.lifecycle(message)
        }
    }

    companion object {
        /**
         * Each init replaces the previous instance, so messages follow the last facade passed in.
         */
        private var instance: InstabugPluginLogger? = null

        internal fun init(extensionFacade: ExtensionFacade) {
            instance = InstabugPluginLogger(extensionFacade)
        }

        fun getInstance(): InstabugPluginLogger? = instance
    }
}
