/*
 * Reverses the invocation visitor's rewrite, but only inside the Instabug replacement class. A
 * flag set in visit marks whether the class being read is that class; ASM calls visit before any
 * visitMethod. Each method visitor then maps a static call on the replacement owner back to the
 * androidx overload whose descriptor matches and whose mapped name equals the call's name. Because
 * the same mapper is used in both directions, a name the mapper produced is found again among
 * ComposeNavGraphBuilderKtxAsmClass.methods.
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
 * Acts only on the replacement class: the invocation visitor outside it has turned that class's
 * own androidx calls into calls of the replacements, and this turns them back, so a replacement
 * never calls itself. Other classes pass unchanged.
 */
class InstabugNavGraphBuilderKtsClassVisitorFactory(
    private val asmVersion: Int,
) : CompositeClassVisitorFactory<ClassVisitor> {

    override fun createClassVisitor(classVisitor: ClassVisitor): ClassVisitor =
        object : ClassVisitor(asmVersion, classVisitor) {
            // Set per class in visit, before any of that class's methods are visited, so every
            // method sees the right value.
            private var isReplacementClass = false

            override fun visit(
                version: Int,
                access: Int,
                name: String?,
                signature: String?,
                superName: String?,
                interfaces: Array<out String>?,
            ) {
                // Compared with the internal, slash-separated name, which is the form
                // AsmClass.name holds.
                isReplacementClass = name == InstabugNavGraphBuilderKtxAsmClass.name
                super.visit(version, access, name, signature, superName, interfaces)
            }

            override fun visitMethod(
                access: Int,
                name: String?,
                descriptor: String?,
                signature: String?,
                exceptions: Array<out String>?,
            ): MethodVisitor? {
                val methodVisitor = super.visitMethod(access, name, descriptor, signature, exceptions)
                // Methods of other classes get the next visitor as is, with no wrapper.
                if (!isReplacementClass) return methodVisitor
                return object : MethodVisitor(asmVersion, methodVisitor) {
                    override fun visitMethodInsn(
                        opcode: Int,
                        owner: String?,
                        name: String?,
                        descriptor: String?,
                        isInterface: Boolean,
                    ) {
                        // A linear search over androidx's listed methods. For example, a call to
                        // ibgComposable_2_8 with the 2.8 descriptor finds androidx's composable
                        // with that descriptor. A name no listed method maps to gives null and is
                        // left alone.
                        val original = if (opcode == Opcodes.INVOKESTATIC && owner == InstabugNavGraphBuilderKtxAsmClass.name) {
                            ComposeNavGraphBuilderKtxAsmClass.methods.firstOrNull {
                                // Both the descriptor and the mapped name must match, so overloads
                                // that share the name composable are told apart by descriptor.
                                it.descriptor == descriptor &&
                                    ComposableMethodToIBGComposableMethodNameMapper(it.name, it.descriptor) == name
                            }
                        } else {
                            null
                        }
                        if (original != null) {
                            // Restores the androidx owner and name; the opcode, descriptor and
                            // interface flag are unchanged.
                            super.visitMethodInsn(opcode, ComposeNavGraphBuilderKtxAsmClass.name, original.name, descriptor, isInterface)
                        } else {
                            super.visitMethodInsn(opcode, owner, name, descriptor, isInterface)
                        }
                    }
                }
            }
        }
}
