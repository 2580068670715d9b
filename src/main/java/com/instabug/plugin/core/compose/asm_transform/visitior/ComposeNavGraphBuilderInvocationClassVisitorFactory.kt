/*
 * Wraps the next visitor in a class visitor whose method visitors rewrite static calls on the
 * androidx NavGraphBuilder Kotlin extension class. The mapper picks the replacement name from the
 * call's name and descriptor. Only the owner and name change, so the operand stack the call
 * consumes stays the same. It is meant to be chained with the factory that reverts these calls
 * inside the replacement class, which shares the same mapper.
 */
package com.instabug.plugin.core.compose.asm_transform.visitior

import com.instabug.plugin.asmTransformation.CompositeClassVisitorFactory
import com.instabug.plugin.core.compose.asm_transform.ComposableMethodToIBGComposableMethodNameMapper
import com.instabug.plugin.core.compose.asm_transform.ComposeNavGraphBuilderKtxAsmClass
import com.instabug.plugin.core.compose.asm_transform.InstabugNavGraphBuilderKtxAsmClass
import org.objectweb.asm.ClassVisitor
import org.objectweb.asm.MethodVisitor
import org.objectweb.asm.Opcodes

/**
 * Redirects calls of androidx's NavGraphBuilder `composable` overloads to the Instabug replacement
 * with the same descriptor; every other instruction passes unchanged.
 */
class ComposeNavGraphBuilderInvocationClassVisitorFactory(
    private val asmVersion: Int,
) : CompositeClassVisitorFactory<ClassVisitor> {

    /**
     * A fresh anonymous visitor is made for each class; no state is kept between classes.
     */
    override fun createClassVisitor(classVisitor: ClassVisitor): ClassVisitor =
        object : ClassVisitor(asmVersion, classVisitor) {
            override fun visitMethod(
                access: Int,
                name: String?,
                descriptor: String?,
                signature: String?,
                exceptions: Array<out String>?,
            ): MethodVisitor = object : MethodVisitor(
                asmVersion,
                super.visitMethod(access, name, descriptor, signature, exceptions),
            ) {
                override fun visitMethodInsn(
                    opcode: Int,
                    owner: String?,
                    name: String?,
                    descriptor: String?,
                    isInterface: Boolean,
                ) {
                    // Only INVOKESTATIC on the androidx owner is looked up. A null from the mapper
                    // means an overload it does not map, and that call is written unchanged.
                    val replacement = if (opcode == Opcodes.INVOKESTATIC && owner == ComposeNavGraphBuilderKtxAsmClass.name) {
                        ComposableMethodToIBGComposableMethodNameMapper(name, descriptor)
                    } else {
                        null
                    }
                    if (replacement != null) {
                        // The opcode, descriptor and interface flag are kept. For example,
                        // composable with the 2.7 descriptor becomes ibgComposable_2_7, and the
                        // 2.8 default-arguments variant becomes ibgComposable_2_8$default.
                        super.visitMethodInsn(opcode, InstabugNavGraphBuilderKtxAsmClass.name, replacement, descriptor, isInterface)
                    } else {
                        super.visitMethodInsn(opcode, owner, name, descriptor, isInterface)
                    }
                }
            }
        }
}
