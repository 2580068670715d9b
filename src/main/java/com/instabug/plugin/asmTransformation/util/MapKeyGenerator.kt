/*
 * Joins a method's name and descriptor with a hyphen, so an AsmMethod and a MethodNode that
 * describe one method give the same map key.
 */
package com.instabug.plugin.asmTransformation.util

import com.instabug.plugin.asmTransformation.AsmMethod
import org.objectweb.asm.tree.MethodNode

internal fun AsmMethod.getKey()=genKey(name, descriptor)
internal val AsmMethod.key @JvmName("key") get() = getKey()
internal fun MethodNode.getKey()=genKey(name, desc)
internal fun genKey(name:String?,descriptor:String?)="$name-$descriptor"
