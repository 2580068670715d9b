/*
 * Supplies the Android Gradle plugin with ASM class visitors that rewrite Compose navigation graph
 * code, gated by one Boolean build parameter. When the flag is true, isInstrumentable accepts
 * every class and createClassVisitor chains two Compose navigation visitors, both built for the
 * ASM9 API, in front of the next visitor. When it is false, no class is accepted for
 * instrumentation.
 */
package com.instabug.plugin.core

import com.android.build.api.instrumentation.AsmClassVisitorFactory
import com.android.build.api.instrumentation.ClassContext
import com.android.build.api.instrumentation.ClassData
import com.android.build.api.instrumentation.InstrumentationParameters
import com.instabug.plugin.asmTransformation.CompositeClassVisitorFactory
import com.instabug.plugin.asmTransformation.util.createCompositeClassVisitors
import com.instabug.plugin.core.compose.asm_transform.visitior.ComposeNavGraphBuilderInvocationClassVisitorFactory
import com.instabug.plugin.core.compose.asm_transform.visitior.InstabugNavGraphBuilderKtsClassVisitorFactory
import org.gradle.api.provider.Property
import org.gradle.api.tasks.Input
import org.objectweb.asm.ClassVisitor
import org.objectweb.asm.Opcodes

abstract class CoreAsmClassFactory : AsmClassVisitorFactory<CoreAsmClassFactory.InstabugClassVisitorParameters> {

    interface InstabugClassVisitorParameters : InstrumentationParameters{
        /**
         * Marked as a task input, so changing the flag makes Gradle rerun instrumentation instead
         * of reusing earlier output.
         */
        @get:Input
        val captureComposeNavigationDestinations : Property<Boolean>
    }

    override fun createClassVisitor(
        classContext: ClassContext,
        nextClassVisitor: ClassVisitor,
    ): ClassVisitor {

        val asmVersion = Opcodes.ASM9

        val factories = mutableListOf<CompositeClassVisitorFactory<out ClassVisitor>>()

        if (parameters.get().captureComposeNavigationDestinations.get()){
            factories.add(ComposeNavGraphBuilderInvocationClassVisitorFactory(asmVersion))
            factories.add(
                InstabugNavGraphBuilderKtsClassVisitorFactory(asmVersion)
            )
        }

        // Compose up the chain of desired ClassVisitors
        return factories.createCompositeClassVisitors(nextClassVisitor)
    }

    override fun isInstrumentable(classData: ClassData): Boolean {
        // Returns the same flag for every class without looking at classData, so instrumentation
        // is all or nothing.
        return parameters.get().captureComposeNavigationDestinations.get()
    }

}
