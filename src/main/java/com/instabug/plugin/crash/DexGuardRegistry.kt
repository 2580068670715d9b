/*
 * DexGuard upload registry: it reuses all of GuardSquareRegistry's behaviour and only supplies
 * guardType "Dex" to it.
 */
package com.instabug.plugin.crash

import com.android.build.api.variant.ApplicationVariant
import com.instabug.plugin.newextensions.NewInstabugExtension
import org.gradle.api.Project

class DexGuardRegistry(
    project: Project,
    variant: ApplicationVariant,
    extension: NewInstabugExtension,
    fileProvider: MappingFilesProvider
) : GuardSquareRegistry(project, variant, extension, fileProvider) {
    override val guardType: String
        get() = "Dex"
}
