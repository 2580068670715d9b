/*
 * Compiler-extension settings, with an unset version left null and flag defaults taken from
 * private deprecated constants that point users to core plugin properties. Compose auto-tagging
 * defaults to true here, while the core captureComposeNavigationDestinations defaults to false.
 */
package com.instabug.plugin.newextensions

class CompilerExtensionConfigurations {
    var version: String? = null
    var enableDebugLogs: Boolean = DebugLogsDefault
    var suppressCompatibilityCheck: Boolean = CompatibilityCheckSuppressionDefault
    var enableComposeAutoTagging: Boolean = ComposeAutoTaggingDefault

    private companion object {
        @Deprecated(message = "Use the new core plugin's debugLogsEnabled property")
        const val DebugLogsDefault = false

        @Deprecated(message = "The suppressCompatibilityCheck property is no longer supported")
        const val CompatibilityCheckSuppressionDefault = false

        @Deprecated(message = "Use the new core plugin's captureComposeNavigationDestinations property")
        const val ComposeAutoTaggingDefault = true
    }
}
