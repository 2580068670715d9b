/*
 * Sends strings to the plugin logger, doing nothing when no logger instance exists.
 */
package com.instabug.plugin.utilities

import com.instabug.plugin.logging.InstabugPluginLogger

internal fun String.log() {
    InstabugPluginLogger.getInstance()?.log(this)
}

/**
 * Renamed on the JVM because the extension above also compiles to log(String).
 */
@JvmName("logMessage")
internal fun log(message: String) = message.log()
