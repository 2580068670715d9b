/*
 * Registers the Instabug config-parsing task for a DexGuard-protected variant and, once the
 * project is evaluated, makes the variant's DexGuard APK or AAB task depend on it.
 */
package com.instabug.plugin.crash

import com.android.build.api.variant.ApplicationVariant
import com.instabug.plugin.crash.utilities.capitalize
import com.instabug.plugin.utilities.findTaskOrNull
import org.gradle.api.Project

class DexGuardConfigParserRegistry(
    private val project: Project,
    private val variant: ApplicationVariant
) : ConfigParserRegistry() {

    override fun registerConfigTask() {
        // Register instabug config parser
        val configTask = createConfigParserTask(project, variant)

        // hook with DexGuard transformation task
        project.afterEvaluate {
            // Both the APK and the AAB task names are tried. If neither is found, no dependency is
            // added, so nothing here triggers the config task.
            findTaskOrNull(
                project, listOf(
                    "dexguardApk${variant.name.capitalize()}",
                    "dexguardAab${variant.name.capitalize()}"
                )
            )?.configure {
                it.dependsOn(configTask)
            }
        }
    }
}
