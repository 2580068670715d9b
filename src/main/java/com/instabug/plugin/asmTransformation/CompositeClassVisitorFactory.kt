package com.instabug.plugin.asmTransformation

import org.objectweb.asm.ClassVisitor

/**
 * Wraps the given visitor in one of its own, so several factories can be chained into one visitor.
 */
interface CompositeClassVisitorFactory<T : ClassVisitor> {
    /**
     * The result delegates to classVisitor, so the next factory can wrap it in turn.
     */
    fun createClassVisitor(classVisitor: ClassVisitor): T
}
