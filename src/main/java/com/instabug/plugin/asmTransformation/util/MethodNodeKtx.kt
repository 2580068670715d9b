/*
 * Helpers over the ASM tree MethodNode: copying one by replaying it into a new node, printing its
 * instructions as text, and comparing two nodes by name, descriptor and generic signature.
 */
package com.instabug.plugin.asmTransformation.util

import org.objectweb.asm.tree.MethodNode
import org.objectweb.asm.util.Textifier
import org.objectweb.asm.util.TraceMethodVisitor

internal fun MethodNode.clone(): MethodNode {
    // The new node starts with the same header, then accept replays the code, annotations and
    // attributes into it.
    val methodNode = MethodNode(access, name, desc, signature, exceptions?.toTypedArray())
    accept(methodNode)
    return methodNode
}

internal fun MethodNode.asString(): String = run {
    val printer = Textifier()
    val traceMethodVisitor = TraceMethodVisitor(printer)
    accept(traceMethodVisitor)
    // Textifier gathers lines through the trace visitor; text is a list, so toString wraps the
    // output in list brackets and commas.
    printer.text.toString()
}

/**
 * Access flags and declared exceptions are not compared.
 */
internal fun MethodNode.matches(methodNode: MethodNode) =
    name == methodNode.name &&
            desc == methodNode.desc &&
            signature == methodNode.signature
