/*
 * Injects an extra Gradle dependency just before dependencies resolve. The constructor captures
 * the dependency sets of the api, compile and implementation configurations. On each beforeResolve
 * call, the nested resolver scans those sets in that order. The first set that has both a
 * dependency named instabug and a networking library gets an interceptor artifact, built from the
 * instabug group and version. A flag then stops every later scan.
 */
package com.instabug.plugin.dependencies

import com.instabug.plugin.logging.InstabugPluginLogger
import org.gradle.api.Project
import org.gradle.api.artifacts.DependencyResolutionListener
import org.gradle.api.artifacts.DependencySet
import org.gradle.api.artifacts.ResolvableDependencies

class DependencyManager(private val project: Project) : DependencyResolutionListener {
    private var apiDependencies: DependencySet? = null
    private var implementationDependencies: DependencySet? = null
    private var compileDependencies: DependencySet? = null
    private val dependencyResolver = DependencyResolver()

    init {
        InstabugPluginLogger.getInstance()?.log("Start dependencies processing")
        // getting the project dependencies
        val configurations = project.configurations
        // Each set stays null when the project has no configuration of that name, and the resolver
        // then finds nothing in it.
        apiDependencies = if (configurations.findByName("api") != null)
            configurations.getByName("api").dependencies
        else null
        compileDependencies = if (configurations.findByName("compile") != null)
            configurations.getByName("compile").dependencies
        else null
        implementationDependencies = if (configurations.findByName("implementation") != null)
            configurations.getByName("implementation").dependencies
        else null

    }

    override fun beforeResolve(resolvableDependencies: ResolvableDependencies) {
        // Since one flag is shared, the interceptor lands in the first set here that meets both
        // conditions.
        dependencyResolver.onBeforeResolve(project, apiDependencies)
        dependencyResolver.onBeforeResolve(project, implementationDependencies)
        dependencyResolver.onBeforeResolve(project, compileDependencies)
    }

    override fun afterResolve(dependencies: ResolvableDependencies) {

    }

    private class DependencyResolver {
        private val okHttpInterceptorDependency: String = "%s:instabug-apm-okhttp-interceptor:%s"
        /**
         * This flag is set only after an artifact is added, and it stays set for the manager's
         * lifetime.
         */
        private var hasBeenResolved = false
        var instabugVersion: String? = null

        fun onBeforeResolve(project: Project, dependencies: DependencySet?) {
            InstabugPluginLogger.getInstance()?.log("has been resolved = $hasBeenResolved")
            if (hasBeenResolved) return

            var versionName: String? = null
            var groupName: String? = null
            // When several entries are named instabug, the last one seen supplies the version and
            // group.
            dependencies?.stream()?.forEach {
                if (it.name == "instabug") {
                    InstabugPluginLogger.getInstance()?.log("found instabug with version = ${it.version}")
                    versionName = it.version
                    groupName = it.group
                }
            }

            // Name and group checks ignore case, and a null group counts as no match.
            if (dependencies?.stream()?.anyMatch {
                    it.name.contains("retrofit", true)
                            || it.name.contains("android-networking", true)
                            || it.group?.contains("okhttp3", true) ?: false
                } ?: false) {

                InstabugPluginLogger.getInstance()?.log("found a dependency that may be named retrofit or okhttp3")
                // With no instabug entry the version is null, so nothing is added and later sets
                // and resolutions are scanned again.
                versionName?.let {
                    val instabugOkHttpInterceptor: String =
                        String.format(okHttpInterceptorDependency, groupName, versionName)
                    val instabugDependency =
                        project.dependencies.create(instabugOkHttpInterceptor)

                    dependencies?.add(instabugDependency)
                    hasBeenResolved = true
                    InstabugPluginLogger.getInstance()
                        ?.log("Added dependency: ${String.format(okHttpInterceptorDependency, groupName, versionName)}")
                }
            }
        }
    }
}
