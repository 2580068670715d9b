/*
 * Names the platform WebViewClient class for ASM, listing no methods.
 */
package com.instabug.plugin.asmTransformation.webviews.asm_class

import com.instabug.plugin.asmTransformation.AsmClass

internal object WebViewClientAsmClass : AsmClass() {
    override val name = "android/webkit/WebViewClient"
}
