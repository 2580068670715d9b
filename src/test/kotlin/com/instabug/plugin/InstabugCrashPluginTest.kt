/*
 * Tests the instabug-crash Gradle plugin by applying it to an evaluated Android app built by
 * androidApp in a temporary directory. They check which config and upload tasks are registered for
 * each variant and how those tasks hook into the minify or GuardSquare tasks. They also run upload
 * task actions against a local UploadServer, which stores each received file under
 * token/versionName-versionCode. The server starts lazily, the first time uploadUrl is read by
 * crashApp, and is stopped after each test.
 */
package com.instabug.plugin

import com.sun.net.httpserver.HttpServer
import org.gradle.api.Project
import org.gradle.api.Task
import org.gradle.api.tasks.TaskProvider
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import uploadserver.UploadServer
import java.io.File

class InstabugCrashPluginTest {
    @TempDir
    lateinit var dir: File

    @TempDir
    lateinit var uploads: File

    /**
     * Port 0 lets the OS pick a free port, so the URL is read from the running server's address
     * rather than fixed.
     */
    private val server: HttpServer by lazy { UploadServer.start(0, uploads.toPath()) }
    private val uploadUrl get() = "http://127.0.0.1:${server.address.port}${UploadServer.PATH}"

    /**
     * JUnit 5 makes a fresh instance for each test method by default, so each test gets its own
     * server, and stop(0) closes it without waiting.
     */
    @AfterEach
    fun stopServer() = server.stop(0)

    private fun crashApp(crashReporting: String, plugins: String = "") = androidApp(
        dir,
        "$plugins\napply plugin: 'instabug-crash'\ninstabug { crashReporting { uploadUrl = '$uploadUrl'\n$crashReporting } }",
    )

    /**
     * Dependency sets can hold TaskProvider and Task entries; mapNotNull drops any other kind,
     * such as plain strings.
     */
    private fun Project.names(task: String, dependencies: (Task) -> Set<Any>) =
        dependencies(tasks.getByName(task)).mapNotNull { (it as? TaskProvider<*>)?.name ?: (it as? Task)?.name }

    private fun Project.uploadTask() = tasks.getByName("uploadInstabugReleaseAgpProGuardMappingFile")

    /**
     * Returns the written file so a caller can overwrite its text, as the custom-path test does.
     */
    private fun Project.writeMapping(path: String = "build/outputs/mapping/release/mapping.txt") =
        file(path).apply { parentFile.mkdirs(); writeText("com.example.app.MainActivity -> a:\n") }

    @Test
    fun `minified release gets hooked upload and config tasks that upload the mapping file`() {
        val project = crashApp("appToken = 'token-1'")

        // AGP adds its own dependencies to the minify task, so only the processInstabug ones are
        // compared.
        assertEquals(listOf("processInstabugConfigForrelease"), project.names("minifyReleaseWithR8") { it.dependsOn }
            .filter { it.startsWith("processInstabug") })
        assertEquals(listOf("uploadInstabugReleaseAgpProGuardMappingFile"), project.names("minifyReleaseWithR8") {
            it.finalizedBy.getDependencies(it)
        })
        // Debug is not minified in androidApp, so it gets neither task.
        assertNull(project.tasks.findByName("uploadInstabugDebugAgpProGuardMappingFile"))
        assertNull(project.tasks.findByName("processInstabugConfigFordebug"))

        project.writeMapping()
        runTaskActions(project.uploadTask())
        // 1.2.0-7 is versionName 1.2.0 joined to versionCode 7 from androidApp, under the token
        // directory.
        val stored = File(uploads, "token-1/1.2.0-7/mapping.txt")
        assertTrue(stored.readText().startsWith("com.example.app.MainActivity -> a:\n"))
    }

    @Test
    fun `GuardSquare ProGuard wins over DexGuard, and DexGuard over AGP`() {
        val guardSquare = "apply plugin: 'com.guardsquare.proguard'\napply plugin: 'dexguard'\n" +
            "proguard { configurations { release {} } }\ndexguard { configurations { release {} } }"
        // Both GuardSquare plugins are applied here, so ProGuard must be chosen over DexGuard.
        val proGuard = crashApp("experimentalGuardSquareSupportEnabled = true", guardSquare)
        assertEquals(listOf("uploadInstabugReleaseGuardSquareProGuardMappingFile"), proGuard.names("assembleRelease") {
            it.finalizedBy.getDependencies(it)
        })
        assertEquals(listOf("processInstabugConfigForrelease"),
            proGuard.names("transformClassesAndResourcesWithProguardTransformForRelease") { it.dependsOn })

        val dexGuard = crashApp("experimentalGuardSquareSupportEnabled = true",
            "apply plugin: 'dexguard'\ndexguard { configurations { release {} } }")
        assertEquals(listOf("uploadInstabugReleaseGuardSquareDexGuardMappingFile"), dexGuard.names("assembleRelease") {
            it.finalizedBy.getDependencies(it)
        })
        assertEquals(listOf("processInstabugConfigForrelease"), dexGuard.names("dexguardApkRelease") { it.dependsOn })
    }

    @Test
    fun `nothing is registered for a variant that is not whitelisted or not minified, and no hook without auto upload`() {
        // Release is excluded by the whitelist, and debug is whitelisted but not minified, so
        // neither variant registers anything.
        val notWhitelisted = crashApp("variant('release') { it.whitelisted = false }\nvariant('debug') { it.whitelisted = true }")
        assertNull(notWhitelisted.tasks.findByName("uploadInstabugReleaseAgpProGuardMappingFile"))
        assertNull(notWhitelisted.tasks.findByName("processInstabugConfigForrelease"))
        assertNull(notWhitelisted.tasks.findByName("processInstabugConfigFordebug"))

        val manual = crashApp("autoUploadEnabled = false")
        assertTrue(manual.names("minifyReleaseWithR8") { it.finalizedBy.getDependencies(it) }.isEmpty())
        // getByName throws if the task is missing, so this line asserts that the upload task still
        // exists without the finalizedBy hook.
        manual.uploadTask()
    }

    @Test
    fun `upload sends the custom mapping file, and fails without token or on a 4xx answer`() {
        val custom = crashApp("appToken = 'token-2'\nvariant('release') { it.customMappingFilePath = 'custom/mapping.txt' }")
        // The default mapping is written too, so the stored text shows that the custom path took
        // precedence.
        custom.writeMapping()
        custom.writeMapping("custom/mapping.txt").writeText("custom mapping\n")
        runTaskActions(custom.uploadTask())
        assertTrue(File(uploads, "token-2/1.2.0-7/mapping.txt").readText().startsWith("custom mapping\n"))

        // The body is read before answering, and a length of -1 sends the 403 with no response
        // body.
        server.createContext("/rejecting") { it.requestBody.readAllBytes(); it.sendResponseHeaders(403, -1); it.close() }
        val rejected = crashApp("appToken = 'token-2'\nuploadUrl = 'http://127.0.0.1:${server.address.port}/rejecting'")
        rejected.writeMapping()
        assertTrue(assertThrows(Exception::class.java) { runTaskActions(rejected.uploadTask()) }.message!!.contains("403"))

        // No appToken is set, so the failure message must name the app token.
        val noToken = crashApp("")
        assertTrue(assertThrows(Exception::class.java) { runTaskActions(noToken.uploadTask()) }.message!!.contains("app token"))
    }

    @Test
    fun `config task fails on a malformed instabug_config json`() {
        val project = crashApp("appToken = 'token-3'")
        val config = project.file("src/release/assets/instabug_config.json")
        config.parentFile.mkdirs()
        // This is truncated JSON, and the failure must name the file's path.
        config.writeText("{ \"instabug-domain\": ")
        val failure = assertThrows(Exception::class.java) {
            runTaskActions(project.tasks.getByName("processInstabugConfigForrelease"))
        }
        assertTrue(failure.message!!.contains(config.path))
    }
}
