/*
 * Registers the Instabug config-parsing task for a variant minified by GuardSquare ProGuard and,
 * after evaluation, makes that variant's ProGuard transform task depend on it. If that transform
 * task is absent, no dependency is added.
 */
package com.instabug.plugin.crash

import com.android.build.api.variant.ApplicationVariant
import com.instabug.plugin.crash.utilities.capitalize
import com.instabug.plugin.utilities.findTaskOrNull
import org.gradle.api.Project

class GuardSquareProGuardConfigParserRegistry(
    private val project: Project,
    private val variant: ApplicationVariant
) : ConfigParserRegistry() {

    override fun registerConfigTask() {
        val configTask = createConfigParserTask(project, variant)

        project.afterEvaluate {
            findTaskOrNull(
                project, listOf(
                    "transformClassesAndResourcesWithProguardTransformFor${variant.name.capitalize()}"
                )
            )?.configure { it.dependsOn(configTask) }
        }
    }
}
