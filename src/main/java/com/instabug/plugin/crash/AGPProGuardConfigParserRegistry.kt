/*
 * Registers the Instabug config-parsing task for a variant minified by the Android Gradle plugin.
 * Once the project is evaluated, it makes the variant's R8 or ProGuard minify task depend on that
 * config task, so config processing runs before minification.
 */
package com.instabug.plugin.crash

import com.android.build.api.variant.ApplicationVariant
import com.instabug.plugin.crash.utilities.capitalize
import com.instabug.plugin.utilities.findTaskOrNull
import org.gradle.api.Project

class AGPProGuardConfigParserRegistry(
    private val project: Project, private val variant: ApplicationVariant
) : ConfigParserRegistry() {

    override fun registerConfigTask() {
        val configTask = createConfigParserTask(project, variant)

        project.afterEvaluate {
            findTaskOrNull(
                project, listOf(
                    "minify${variant.name.capitalize()}WithR8",
                    "minify${variant.name.capitalize()}WithProguard",
                )
            )?.configure { it.dependsOn(configTask) }
        }
    }
}
