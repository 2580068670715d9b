package com.instabug.plugin.crash

import com.android.build.api.artifact.SingleArtifact
import com.android.build.api.variant.ApplicationVariant
import org.gradle.api.Project
import org.gradle.api.file.FileCollection
import org.gradle.api.provider.Provider
import java.io.File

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

/**
 * Retrieves the Proguard mapping file for a given variant.
 */
val GuardSquareProguardFilesProvider = MappingFilesProvider { project, variant ->
    val outputDir = project.buildDir.resolve(
        "outputs${File.separator}proguard${File.separator}${variant.name}${File.separator}mapping"
    )
    // The path is fixed when the provider is created, but the file need not exist until the task
    // runs.
    project.provider {
        project.files(File(outputDir, "mapping.txt"))
    }
}

/**
 * Retrieves the DexGuard mapping file for a given variant.
 */
val GuardSquareDexGuardFilesProvider = MappingFilesProvider { project, variant ->
    val dexGuardOutputApkDir = project.buildDir.resolve(
        "outputs${File.separator}dexguard${File.separator}mapping${File.separator}apk${File.separator}${variant.name}"
    )
    // DexGuard can write mappings under either an apk or a bundle directory, so both candidates
    // are passed to the task.
    val dexGuardOutputBundleDir = project.buildDir.resolve(
        "outputs${File.separator}dexguard${File.separator}mapping${File.separator}bundle${File.separator}${variant.name}"
    )
    project.provider {
        project.files(
            File(dexGuardOutputApkDir, "mapping.txt"),
            File(dexGuardOutputBundleDir, "mapping.txt")
        )
    }
}

/**
 * Retrieves the AGP Proguard mapping file from the variant's artifacts.
 */
val AGPProguardFilesProvider = MappingFilesProvider { project, variant ->
    project.provider {
        // Reading the artifact inside the provider keeps AGP's lazy wiring, so the mapping is
        // produced before the upload task reads it.
        project.files(variant.artifacts.get(SingleArtifact.OBFUSCATION_MAPPING_FILE))
    }
}
