package com.instabug.plugin.asmTransformation

import com.instabug.plugin.asmTransformation.util.classToDescriptor

/**
 * A class as ASM names it, with the methods of it that the plugin looks for or calls.
 */
abstract class AsmClass {
    /**
     * Internal JVM name, with slashes.
     */
    abstract val name: String

    /**
     * Empty unless a subclass lists methods; methodMap is then empty too, and only name and
     * classDescriptor carry meaning.
     */
    open val methods: Array<AsmMethod> = emptyArray()

    val classDescriptor: String
        get() = name.classToDescriptor()

    /**
     * Computed on use, since subclasses read it while their own fields are being initialised.
     */
    val methodMap: Map<String, List<AsmMethod>>
        get() = methods.groupBy { it.name }
}
