package com.instabug.plugin

import org.gradle.api.Project
import java.io.File

/**
 * An Android app project in [dir] with a minified release (versionCode 7, versionName 1.2.0),
 * [script] appended to its build.gradle, evaluated.
 */
fun androidApp(dir: File, script: String): Project {
    // Overwrites build.gradle, so a second call on the same dir replaces the earlier script while
    // other files in dir stay.
    dir.resolve("build.gradle").writeText(
        """
        apply plugin: 'com.android.application'
        android {
            namespace 'com.example.app'
            compileSdk 34
            defaultConfig { versionCode 7; versionName '1.2.0' }
            buildTypes { release { minifyEnabled true } }
        }
        """.trimIndent() + "\n" + script
    )
    return evaluateProject(dir)
}
