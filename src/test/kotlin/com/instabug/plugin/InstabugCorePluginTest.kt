/*
 * Tests the core plugin's compose transform on hand-built bytecode, and its APM interceptor
 * dependency on generated Java projects. Classes are written with ASM, run through the factory's
 * class visitor with Screen as context, and read back as a tree that lists each method call as
 * owner.name. The transform is checked on two inputs: a normal class has its androidx calls
 * redirected, and a class named like the replacement keeps calling androidx. The dependency test
 * compares declared dependencies across three build scripts.
 */
package com.instabug.plugin

import com.android.build.api.instrumentation.ClassContext
import com.android.build.api.instrumentation.ClassData
import com.instabug.plugin.asmTransformation.AsmClass
import com.instabug.plugin.asmTransformation.AsmMethod
import com.instabug.plugin.asmTransformation.util.clone
import com.instabug.plugin.asmTransformation.util.matches
import com.instabug.plugin.core.CoreAsmClassFactory
import com.instabug.plugin.core.compose.asm_transform.ComposeNavGraphBuilderKtxAsmClass
import com.instabug.plugin.core.compose.asm_transform.InstabugNavGraphBuilderKtxAsmClass
import com.instabug.plugin.core.compose.asm_transform.NavGraphBuilderAsmClass
import org.gradle.api.Project
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import org.objectweb.asm.ClassReader
import org.objectweb.asm.ClassWriter
import org.objectweb.asm.Opcodes
import org.objectweb.asm.tree.ClassNode
import org.objectweb.asm.tree.MethodInsnNode
import java.io.File

class InstabugCorePluginTest {
    @TempDir
    lateinit var dir: File

    /**
     * Serves as both the class context and the class data given to the factory; loadClassData
     * returns null, so no other class can be looked up.
     */
    private object Screen : ClassContext, ClassData {
        override val currentClassData get() = this
        override fun loadClassData(className: String): ClassData? = null
        override val className = "com.example.Screen"
        override val classAnnotations = emptyList<String>()
        override val interfaces = emptyList<String>()
        override val superClasses = listOf("java.lang.Object")
    }

    /**
     * The parameters are built and set by hand, as the plugin's transformClassesWith lambda sets
     * them.
     */
    private fun Project.factory(capture: Boolean) = objects.newInstance(CoreAsmClassFactory::class.java).apply {
        parameters.set(objects.newInstance(CoreAsmClassFactory.InstabugClassVisitorParameters::class.java).apply {
            captureComposeNavigationDestinations.set(capture)
        })
    }

    /**
     * A class named [className] whose one method calls [calls] on [owner].
     */
    private fun classCalling(className: String, owner: AsmClass, calls: List<AsmMethod>): ByteArray {
        // Flag 0 computes no frames or max values, so visitMaxs(0, 0) is written as given; the
        // method is only read back, never run.
        val writer = ClassWriter(0)
        writer.visit(Opcodes.V17, Opcodes.ACC_PUBLIC, className, null, "java/lang/Object", null)
        val method = writer.visitMethod(Opcodes.ACC_PUBLIC or Opcodes.ACC_STATIC, "graph", "()V", null, null)
        calls.forEach { method.visitMethodInsn(Opcodes.INVOKESTATIC, owner.name, it.name, it.descriptor, false) }
        method.visitInsn(Opcodes.RETURN)
        method.visitMaxs(0, 0)
        writer.visitEnd()
        return writer.toByteArray()
    }

    private fun CoreAsmClassFactory.callsAfterTransform(bytes: ByteArray): List<String> {
        val writer = ClassWriter(0)
        // The writer receives the transformed stream, and reading its bytes into a ClassNode makes
        // the assertions see only the output.
        ClassReader(bytes).accept(createClassVisitor(Screen, writer), 0)
        val node = ClassNode()
        ClassReader(writer.toByteArray()).accept(node, 0)
        return node.methods.flatMap { method ->
            method.instructions.filterIsInstance<MethodInsnNode>().map { "${it.owner}.${it.name}" }
        }
    }

    @Test
    fun `core plugin registers the transform that redirects composable calls`() {
        // The ASM transform task for release shows that the plugin registered instrumentation for
        // that variant.
        val project = androidApp(dir, "apply plugin: 'instabug'\ninstabug { setCaptureComposeNavigationDestinations(true) }")
        assertNotNull(project.tasks.findByName("transformReleaseClassesWithAsm"))

        val factory = project.factory(capture = true)
        val androidx = ComposeNavGraphBuilderKtxAsmClass
        val instabug = InstabugNavGraphBuilderKtxAsmClass
        val screen = classCalling(
            "com/example/Screen", androidx, listOf(androidx.composableMethod_2_7, androidx.defaultComposableMethod_2_8)
        )
        // Both overloads are mapped by descriptor, and the default-arguments variant keeps its
        // $default suffix on the new name.
        assertEquals(
            listOf("${instabug.name}.ibgComposable_2_7", "${instabug.name}.ibgComposable_2_8\$default"),
            factory.callsAfterTransform(screen),
        )

        // A class named like the replacement has its redirect undone, so the call stays on
        // androidx's composable rather than calling the replacement itself.
        val replacement = classCalling(instabug.name, androidx, listOf(androidx.composableMethod_2_8))
        assertEquals(listOf("${androidx.name}.composable"), factory.callsAfterTransform(replacement))
        // With capture off, the factory does not instrument Screen.
        assertFalse(project.factory(capture = false).isInstrumentable(Screen))
    }

    @Test
    fun `a cloned method node keeps its name, descriptor and access`() {
        val node = ClassNode()
        ClassReader(classCalling("com/example/Screen", NavGraphBuilderAsmClass, emptyList())).accept(node, 0)
        // The written class has exactly one method, graph, so single() finds it.
        val clone = node.methods.single().clone()
        assertTrue(clone.matches(node.methods.single()))
        assertEquals(Opcodes.ACC_PUBLIC or Opcodes.ACC_STATIC, clone.access)
    }

    private fun javaProject(script: String): Project {
        dir.resolve("build.gradle").writeText(
            "apply plugin: 'java-library'\napply plugin: 'instabug'\n$script\n" +
                "dependencies { implementation 'com.example:retrofit:2.9.0'; api 'com.example:instabug:1.0' }"
        )
        return evaluateProject(dir).also { it.configurations.detachedConfiguration().resolve() }
    }

    /**
     * Lists dependencies as group:name:version, the same form as the interceptor string.
     */
    private fun Project.declared(configuration: String) =
        configurations.getByName(configuration).dependencies.map { "${it.group}:${it.name}:${it.version}" }

    @Test
    fun `interceptor is added beside instabug in one configuration, only while APM network is enabled`() {
        val interceptor = "com.example:instabug-apm-okhttp-interceptor:1.0"
        // Adding instabug to implementation puts it in the same configuration as retrofit, which
        // the base script already declares there.
        val instabugBesideRetrofit = "dependencies { implementation 'com.example:instabug:1.0' }"
        assertTrue(interceptor in javaProject(instabugBesideRetrofit).declared("implementation"))
        // Without that line, instabug is only in api, apart from retrofit, and the interceptor
        // appears in neither configuration.
        assertFalse(javaProject("").let { interceptor in it.declared("implementation") + it.declared("api") })
        // Turning APM network off keeps the interceptor out even when instabug and retrofit share
        // a configuration.
        assertFalse(
            interceptor in javaProject("$instabugBesideRetrofit\ninstabug { apm { networkEnabled = false } }").declared("implementation")
        )
    }
}
