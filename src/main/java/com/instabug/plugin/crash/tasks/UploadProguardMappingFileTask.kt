/*
 * Gradle task that posts one mapping file as a multipart form to an upload endpoint. Its
 * properties are set by whoever registers it. upload() first checks the token, then picks the
 * file, sends the form through FileUploader, and fails the build on any status outside 200 to 299.
 * The endpoint is the default constant unless uploadUrl is set.
 */
package com.instabug.plugin.crash.tasks

import com.instabug.plugin.networking.FileUploader
import com.instabug.plugin.utilities.log
import org.gradle.api.DefaultTask
import org.gradle.api.GradleException
import org.gradle.api.file.FileCollection
import org.gradle.api.file.RegularFileProperty
import org.gradle.api.provider.Property
import org.gradle.api.provider.Provider
import org.gradle.api.tasks.Input
import org.gradle.api.tasks.InputFile
import org.gradle.api.tasks.InputFiles
import org.gradle.api.tasks.Optional
import org.gradle.api.tasks.TaskAction

/**
 * Uploads the variant's mapping file, or the custom one when provided, with the app token and
 * version.
 */
abstract class UploadProguardMappingFileTask : DefaultTask() {

    @get:InputFiles
    lateinit var mappingFiles: Provider<FileCollection>

    @get:InputFile
    @get:Optional
    abstract val customMappingFile: RegularFileProperty

    /**
     * Decides which of the two file sources upload() reads; the other source is never consulted.
     */
    @get:Input
    abstract val customFileProvided: Property<Boolean>

    @get:Input
    abstract val autoUploadEnabled: Property<Boolean>

    @get:Input
    @get:Optional
    abstract val applicationToken: Property<String>

    @get:Input
    @get:Optional
    abstract val versionCode: Property<Int>

    @get:Input
    @get:Optional
    abstract val versionName: Property<String>

    @get:Input
    abstract val uploadUrl: Property<String>

    init {
        // A convention only: any value set on uploadUrl replaces it.
        uploadUrl.convention(DEFAULT_UPLOAD_URL)
    }

    @TaskAction
    fun upload() {
        // An absent, empty or whitespace-only token counts as missing and stops the build before
        // any file is looked at.
        val token = applicationToken.orNull?.takeIf { it.isNotBlank() }
            ?: throw GradleException("[IBGPlugin-CR] No app token: set instabug { crashReporting { appToken = \"...\" } }")
        // The custom file is used only if it exists; from the variant's collection, the first
        // existing file wins. Either way, finding no file fails the build.
        val mappingFile = if (customFileProvided.get()) {
            customMappingFile.get().asFile.takeIf { it.exists() }
        } else {
            mappingFiles.get().firstOrNull { it.exists() }
        } ?: throw GradleException("[IBGPlugin-CR] No mapping file found for task $name")

        log("[IBGPlugin-CR] Uploading ${mappingFile.path} to ${uploadUrl.get()}")
        val uploader = FileUploader(uploadUrl.get(), Charsets.UTF_8)
        uploader.addFormField("application_token", token)
        // An absent version code or name is passed on as null rather than skipped here.
        uploader.addFormField("version_code", versionCode.orNull?.toString())
        uploader.addFormField("version_name", versionName.orNull)
        uploader.addFilePart("file", mappingFile)
        val responseCode = uploader.upload()
        // For example, 201 passes, while 302 or 500 fails the task with that code in the message.
        if (responseCode !in 200..299) {
            throw GradleException("[IBGPlugin-CR] Mapping file upload failed: the server answered $responseCode")
        }
        log("[IBGPlugin-CR] Mapping file uploaded: ${mappingFile.path}")
    }

    companion object {
        const val DEFAULT_UPLOAD_URL = "https://api.instabug.com/api/sdk/v3/mapping_files"
    }
}
