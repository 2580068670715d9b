/*
 * Fixes guardType to "Pro" for the GuardSquare ProGuard case, so the inherited registration builds
 * a task name containing "GuardSquareProGuard".
 */
package com.instabug.plugin.crash

import com.android.build.api.variant.ApplicationVariant
import com.instabug.plugin.newextensions.NewInstabugExtension
import org.gradle.api.Project

class ProGuardRegistry(
    project: Project,
    variant: ApplicationVariant,
    extension: NewInstabugExtension,
    fileProvider: MappingFilesProvider
) : GuardSquareRegistry(project, variant, extension, fileProvider) {
    override val guardType: String
        get() = "Pro"
}
