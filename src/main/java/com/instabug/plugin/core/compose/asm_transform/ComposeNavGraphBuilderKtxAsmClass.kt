/*
 * Describes, as JVM names and method descriptors, the Compose navigation composable extension on
 * NavGraphBuilder that the instrumentation looks for. It covers two library layouts: the 2.7 form,
 * and the 2.8 form, which adds one more Function1 parameter before content. Each layout has a
 * plain method and a default-argument variant. The four AsmMethod values are exposed through
 * methods, and composableMethods gathers the entries whose name matches either the plain or the
 * default name, so callers can match call sites in either layout.
 */
package com.instabug.plugin.core.compose.asm_transform

import com.instabug.plugin.asmTransformation.AsmClass
import com.instabug.plugin.asmTransformation.AsmMethod
import com.instabug.plugin.asmTransformation.util.descriptor
import com.instabug.plugin.asmTransformation.util.methodNameToDefault
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function4

object ComposeNavGraphBuilderKtxAsmClass : AsmClass() {
    const val composableMethodName = "composable"
    val defaultComposableMethodName = composableMethodName.methodNameToDefault()


    /**
     * In the static extension form the receiver NavGraphBuilder comes first as an ordinary
     * parameter, which gives nine parameters and a void return.
     */
    private val composableMethodDesc_2_7 = "(" +
            NavGraphBuilderAsmClass.classDescriptor +
            String::class.descriptor + // route
            List::class.descriptor + // arguments
            List::class.descriptor + // deepLinks
            Function1::class.descriptor + // enterTransition
            Function1::class.descriptor + // exitTransition
            Function1::class.descriptor + // popEnterTransition
            Function1::class.descriptor + // popExitTransition
            Function4::class.descriptor + // content
            ")V"
    /**
     * Holds the same nine parameters plus an int mask and an Object handler, eleven in all. This
     * is the shape of Kotlin's synthetic default-argument bridge, which is what calls that omit
     * optional arguments compile to.
     */
    private val composableDefaultMethodDesc_2_7 = "(" +
            NavGraphBuilderAsmClass.classDescriptor +
            String::class.descriptor + // route
            List::class.descriptor + // arguments
            List::class.descriptor + // deepLinks
            Function1::class.descriptor + // enterTransition
            Function1::class.descriptor + // exitTransition
            Function1::class.descriptor + // popEnterTransition
            Function1::class.descriptor + // popExitTransition
            Function4::class.descriptor + // content
            "I" + // mask
            Any::class.descriptor + // handler
            ")V"

    //androidx.navigation.compose 2.8.x
    private val composableMethodDesc_2_8 = "(" +
            NavGraphBuilderAsmClass.classDescriptor +
            String::class.descriptor + // route
            List::class.descriptor + // arguments
            List::class.descriptor + // deepLinks
            Function1::class.descriptor + // enterTransition
            Function1::class.descriptor + // exitTransition
            Function1::class.descriptor + // popEnterTransition
            Function1::class.descriptor + // popExitTransition
            Function1::class.descriptor + // sizeTransform
            Function4::class.descriptor + // content
            ")V"
    /**
     * Holds the ten parameters of the 2.8 form plus mask and handler, twelve in all.
     */
    private val composableDefaultMethodDesc_2_8 = "(" +
            NavGraphBuilderAsmClass.classDescriptor +
            String::class.descriptor + // route
            List::class.descriptor + // arguments
            List::class.descriptor + // deepLinks
            Function1::class.descriptor + // enterTransition
            Function1::class.descriptor + // exitTransition
            Function1::class.descriptor + // popEnterTransition
            Function1::class.descriptor + // popExitTransition
            Function1::class.descriptor + // sizeTransform
            Function4::class.descriptor + // content
            "I" + // mask
            Any::class.descriptor + // handler
            ")V"


    /**
     * The two name constants are reused across versions, so only the descriptor tells a 2.7 entry
     * from a 2.8 entry.
     */
    val composableMethod_2_7 = AsmMethod(name = composableMethodName, descriptor = composableMethodDesc_2_7)
    val defaultComposableMethod_2_7 =
        AsmMethod(name = defaultComposableMethodName, descriptor = composableDefaultMethodDesc_2_7)
    val composableMethod_2_8 = AsmMethod(name = composableMethodName, descriptor = composableMethodDesc_2_8)
    val defaultComposableMethod_2_8 =
        AsmMethod(name = defaultComposableMethodName, descriptor = composableDefaultMethodDesc_2_8)

    /**
     * Internal JVM name of the file class holding the top-level extension, written with slashes
     * instead of dots.
     */
    override val name: String = "androidx/navigation/compose/NavGraphBuilderKt"

    override val methods: Array<AsmMethod> =
        arrayOf(
            composableMethod_2_7,
            defaultComposableMethod_2_7,
            composableMethod_2_8,
            defaultComposableMethod_2_8
        )

    /**
     * Declared after methods, so methods is already set when methodMap is read here. orEmpty turns
     * a missing name into an empty list, so the result is the plain-name entries followed by the
     * default-name entries.
     */
    val composableMethods = methodMap[composableMethodName].orEmpty()
        .plus(methodMap[defaultComposableMethodName].orEmpty())
        .toTypedArray()
}
