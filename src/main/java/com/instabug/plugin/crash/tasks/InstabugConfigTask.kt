/*
 * Gradle task that finds the variant's config file among the source asset directories and logs its
 * instabug-domain value. The three inputs decide which directories are searched, and the file is
 * read only when the task runs. A missing file ends the task quietly, while a file that is not
 * valid JSON fails the build.
 */
package com.instabug.plugin.crash.tasks

import com.instabug.plugin.utilities.log
import groovy.json.JsonException
import groovy.json.JsonSlurper
import org.gradle.api.DefaultTask
import org.gradle.api.GradleException
import org.gradle.api.provider.Property
import org.gradle.api.tasks.Input
import org.gradle.api.tasks.Optional
import org.gradle.api.tasks.TaskAction
import java.io.File

/**
 * Reads the variant's instabug_config.json before minification: the build type's assets win over
 * the flavor's, and those over main's.
 */
abstract class InstabugConfigTask : DefaultTask() {

    @get:Input
    abstract val projectDir: Property<String>

    @get:Input
    @get:Optional
    abstract val flavorName: Property<String>

    @get:Input
    @get:Optional
    abstract val buildType: Property<String>

    @TaskAction
    fun process() {
        // Absent or empty flavor and build type are dropped. For example, build type debug with no
        // flavor searches src/debug and then src/main; the first path that is a regular file wins.
        val configFile = listOfNotNull(buildType.orNull, flavorName.orNull, "main")
            .filter { it.isNotEmpty() }
            .map { File(projectDir.get(), "src/$it/assets/$CONFIG_FILE_NAME") }
            .firstOrNull { it.isFile }
        if (configFile == null) {
            // A missing file is only logged; the variant label is the flavor and build type
            // joined, with blanks for absent parts.
            log("[IBGPlugin-CR] No $CONFIG_FILE_NAME for variant ${flavorName.orNull.orEmpty()}${buildType.orNull.orEmpty()}")
            return
        }
        val config = try {
            // A top-level JSON array or scalar gives null rather than an error, and the log then
            // shows null for the domain.
            JsonSlurper().parse(configFile) as? Map<*, *>
        } catch (e: JsonException) {
            throw GradleException("[IBGPlugin-CR] ${configFile.path} is not valid JSON: ${e.message}", e)
        }
        log("[IBGPlugin-CR] instabug-domain from ${configFile.path}: ${config?.get("instabug-domain")}")
    }

    companion object {
        const val CONFIG_FILE_NAME = "instabug_config.json"
    }
}
