package com.instabug.plugin.asmTransformation

/**
 * A method as ASM names it: its name and its JVM descriptor.
 */
data class AsmMethod(val name: String, val descriptor: String)
