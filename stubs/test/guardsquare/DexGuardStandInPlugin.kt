// Test-only stand-in for the DexGuard Gradle plugin (id dexguard), which no registry serves. It has
// only what this plugin reads: the `dexguard` extension with its `configurations` container, and
// the APK and AAB tasks per configured variant.
package guardsquare

import org.gradle.api.Plugin
import org.gradle.api.Project

class DexGuardStandInPlugin : Plugin<Project> {
    override fun apply(project: Project) {
        project.extensions.create("dexguard", GuardSquareExtension::class.java).configurations.all {
            // These tasks have no actions, unlike DexGuard's build tasks.
            project.tasks.register("dexguardApk${it.name.capitalized()}")
            project.tasks.register("dexguardAab${it.name.capitalized()}")
        }
    }
}
