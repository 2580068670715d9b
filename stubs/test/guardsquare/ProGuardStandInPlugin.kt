// Test-only stand-in for the GuardSquare ProGuard Gradle plugin (id com.guardsquare.proguard): the
// served one refuses AGP 8. It has only what this plugin reads: the `proguard` extension with its
// `configurations` container, and a transform task per configured variant.
package guardsquare

import org.gradle.api.Named
import org.gradle.api.NamedDomainObjectContainer
import org.gradle.api.Plugin
import org.gradle.api.Project
import org.gradle.api.model.ObjectFactory
import javax.inject.Inject

/**
 * Holds only a name; real ProGuard configurations also take configuration files.
 */
open class GuardSquareConfiguration @Inject constructor(private val name: String) : Named {
    override fun getName() = name
}

open class GuardSquareExtension @Inject constructor(objects: ObjectFactory) {
    val configurations: NamedDomainObjectContainer<GuardSquareConfiguration> =
        objects.domainObjectContainer(GuardSquareConfiguration::class.java)
}

internal fun String.capitalized() = replaceFirstChar { it.uppercase() }

class ProGuardStandInPlugin : Plugin<Project> {
    override fun apply(project: Project) {
        project.extensions.create("proguard", GuardSquareExtension::class.java).configurations.all {
            project.tasks.register("transformClassesAndResourcesWithProguardTransformFor${it.name.capitalized()}")
        }
    }
}
