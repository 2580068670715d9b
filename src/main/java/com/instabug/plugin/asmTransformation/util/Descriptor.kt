/*
 * Holds JVM type descriptor codes as constants, and builds object descriptors by turning a dotted
 * class name into slash form and wrapping it as L…;.
 */
package com.instabug.plugin.asmTransformation.util

import kotlin.reflect.KClass

internal const val VOID_DESCRIPTOR = "V"
internal const val BOOL_DESCRIPTOR = "Z"
internal const val BYTE_ARRAY_DESCRIPTOR = "[B"
internal const val INT_DESCRIPTOR = "I"
internal const val VOID_EMPTY_METHOD_DESCRIPTOR = "()$VOID_DESCRIPTOR"

/**
 * Expects the slash form already, e.g. java/lang/String gives Ljava/lang/String;.
 */
internal fun String.classToDescriptor() = "L$this;"

internal fun KClass<*>.getDescriptor() = java.descriptor

internal val KClass<*>.descriptor: String
    @JvmName("kClassDescriptor") get() = java.descriptor

internal val Class<*>.descriptor: String
    get() = name.classNameToAsmClassName().classToDescriptor()
