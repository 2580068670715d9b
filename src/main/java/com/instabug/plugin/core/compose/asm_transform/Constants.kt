/*
 * Pairs each Compose composable method, keyed by name and descriptor, with the name of its
 * Instabug replacement, keeping version and plain/default variant aligned.
 */
package com.instabug.plugin.core.compose.asm_transform

import com.instabug.plugin.asmTransformation.util.genKey
import com.instabug.plugin.asmTransformation.util.key

internal val ComposableMethodNameToIBGComposableMethodNameMap = mapOf(
    ComposeNavGraphBuilderKtxAsmClass.composableMethod_2_7.key to InstabugNavGraphBuilderKtxAsmClass.composableMethodName_2_7,
    ComposeNavGraphBuilderKtxAsmClass.defaultComposableMethod_2_7.key to InstabugNavGraphBuilderKtxAsmClass.defaultComposableMethodName_2_7,
    ComposeNavGraphBuilderKtxAsmClass.composableMethod_2_8.key to InstabugNavGraphBuilderKtxAsmClass.composableMethodName_2_8,
    ComposeNavGraphBuilderKtxAsmClass.defaultComposableMethod_2_8.key to InstabugNavGraphBuilderKtxAsmClass.defaultComposableMethodName_2_8
)

/**
 * Returns null for any pair not in the map. A match needs genKey(name, desc) to produce the same
 * key that AsmMethod.key gives for that method.
 */
val ComposableMethodToIBGComposableMethodNameMapper = { name: String?, desc: String? ->
    ComposableMethodNameToIBGComposableMethodNameMap[genKey(name, desc)]
}
