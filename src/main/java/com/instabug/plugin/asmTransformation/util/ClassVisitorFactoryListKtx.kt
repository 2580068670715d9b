package com.instabug.plugin.asmTransformation.util

import com.instabug.plugin.asmTransformation.CompositeClassVisitorFactory
import org.objectweb.asm.ClassVisitor

/**
 * Mutates the receiver: after the call the list stays reversed, so calling twice on the same list
 * nests the factories in the opposite order.
 */
internal fun MutableList<CompositeClassVisitorFactory<out ClassVisitor>>.createCompositeClassVisitors(
    classVisitor: ClassVisitor,
) = run {
    var tempClassVisitor = classVisitor
    // Reverses the list in place so the first factory ends up as the outermost visitor.
    reverse()
    // Each factory wraps the visitor built so far; an empty list returns the given visitor
    // unchanged.
    forEach {
        tempClassVisitor = it.createClassVisitor(tempClassVisitor)
    }
    tempClassVisitor
}
