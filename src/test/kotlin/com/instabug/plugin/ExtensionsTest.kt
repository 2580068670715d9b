/*
 * Tests how the two extensions and the plugin logger behave in a project built from a generated
 * build.gradle. Each test writes the script into a temporary directory and evaluates it so that
 * the plugins apply. Settings are then read through an ExtensionFacade over both extensions. The
 * logger test swaps Gradle's output listener to capture what is printed and restores it
 * afterwards.
 */
package com.instabug.plugin

import com.instabug.plugin.extensions.InstabugExtension
import com.instabug.plugin.logging.InstabugPluginLogger
import com.instabug.plugin.newextensions.ExtensionFacade
import com.instabug.plugin.newextensions.NewInstabugExtension
import org.gradle.api.Project
import org.gradle.internal.logging.events.LogEvent
import org.gradle.internal.logging.events.OutputEventListener
import org.gradle.internal.logging.slf4j.OutputEventListenerBackedLoggerContext
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import org.slf4j.LoggerFactory
import java.io.File

class ExtensionsTest {
    @TempDir
    lateinit var dir: File

    /**
     * Both lookups succeed only because applying the plugins created the extensions.
     */
    private fun facadeOf(project: Project) = ExtensionFacade(
        project.extensions.getByType(NewInstabugExtension::class.java),
        project.extensions.getByType(InstabugExtension::class.java),
    )

    private fun javaProject(script: String): Project {
        // Both plugin ids are applied, so the create-if-missing helpers run twice on one project.
        dir.resolve("build.gradle").writeText("apply plugin: 'instabug-crash'\napply plugin: 'instabug'\n$script")
        return evaluateProject(dir)
    }

    @Test
    fun `legacy block applies until the new one is configured`() {
        val legacyOnly = facadeOf(javaProject("Instabug { APM { networkEnabled = false; debugEnabled = true } }"))
        assertFalse(legacyOnly.isAPMNetworkEnabled)
        assertTrue(legacyOnly.isDebugLogsEnabled)

        val both = facadeOf(
            javaProject(
                """
                Instabug { APM { networkEnabled = false; debugEnabled = true } }
                instabug { apm { fragmentSpansEnabled = true } }
                """.trimIndent()
            )
        )
        // Once the new block is used, the legacy values stop counting. Network reads as enabled
        // and debug logs as off, although the legacy block set the opposite.
        assertTrue(both.isAPMNetworkEnabled)
        assertTrue(both.isFragmentSpansEnabled)
        assertFalse(both.isDebugLogsEnabled)
    }

    @Test
    fun `logger is silent until debug logs are enabled`() {
        val project = javaProject("")
        val context = LoggerFactory.getILoggerFactory() as OutputEventListenerBackedLoggerContext
        val console = context.outputEventListener
        val messages = mutableListOf<String?>()
        // Records the message of each LogEvent; any other output event adds null, which would also
        // fail the final equality check.
        context.outputEventListener = OutputEventListener { messages.add((it as? LogEvent)?.message) }
        try {
            // Logged before the flag is set, so it must not reach the listener; the logger reads
            // the flag on each call.
            InstabugPluginLogger.getInstance()!!.log("before enabling")
            project.extensions.getByType(NewInstabugExtension::class.java).setDebugLogsEnabled(true)
            InstabugPluginLogger.getInstance()!!.log("after enabling")
        } finally {
            // Restored in finally so that a failing call does not leave later logging feeding this
            // list.
            context.outputEventListener = console
        }
        assertEquals(listOf("after enabling"), messages)
    }
}
