/*
 * Swaps dots and slashes between class-name forms, and appends $default to a method name.
 */
package com.instabug.plugin.asmTransformation.util

internal fun String.classNameToAsmClassName() = replace('.', '/')
internal fun String.asmClassNameToClassName() = replace('/', '.')
internal fun String.methodNameToDefault() = "$this\$default"
