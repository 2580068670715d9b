/*
 * Mutable APM switches with network interception on by default and debug and fragment spans off.
 * Each setter method only assigns its property, giving build scripts a call-style alternative to
 * plain assignment.
 */
package com.instabug.plugin.extensions

@Suppress("UnstableApiUsage")
class APM {
    var networkEnabled: Boolean = DEFAULT_NETWORK

    var debugEnabled: Boolean = DEFAULT_DEBUG

    var fragmentSpansEnabled: Boolean = DEFAULT_FRAGMENT_SPANS

    fun networkInterceptingEnabled(enabled: Boolean) {
        networkEnabled = enabled
    }

    fun debugEnabled(enabled: Boolean) {
        debugEnabled = enabled
    }

    fun fragmentSpansEnabled(enabled: Boolean) {
        fragmentSpansEnabled = enabled
    }

    companion object {
        const val DEFAULT_NETWORK = true
        const val DEFAULT_DEBUG = false
        const val DEFAULT_FRAGMENT_SPANS = false
    }
}
