/*
 * Supplies the JVM internal class name and no-argument constructor name and descriptor for
 * bytecode transformation.
 */
package com.instabug.plugin.asmTransformation.okhttp

import com.instabug.plugin.asmTransformation.AsmClass

object InstabugAPMOkhttpInterceptorAsmClass:
  AsmClass() {
  override val name: String
    get() = "com/instabug/library/apmokhttplogger/InstabugAPMOkhttpInterceptor"
  const val CONSTRUCTOR = "<init>"
  /**
   * "()V" is the JVM descriptor for a constructor taking no arguments.
   */
  const val CONSTRUCTOR_DESC = "()V"

}
