package com.instabug.plugin.crash

import com.android.build.api.variant.ApplicationVariant
import org.gradle.api.Project
import org.gradle.api.file.FileCollection
import org.gradle.api.provider.Provider

/**
 * A functional interface that provides a Provider of a FileCollection containing the mapping files.
 */
fun interface MappingFilesProvider {
    /**
     * Returns a lazy Provider, so the mapping file locations are resolved only when the task reads
     * them.
     */
    operator fun invoke(project: Project, variant: ApplicationVariant): Provider<FileCollection>
}
