/*
 * Names androidx's NavGraphBuilder for ASM, listing no methods of its own.
 */
package com.instabug.plugin.core.compose.asm_transform

import com.instabug.plugin.asmTransformation.AsmClass

object NavGraphBuilderAsmClass : AsmClass() {
    override val name = "androidx/navigation/NavGraphBuilder"
}
