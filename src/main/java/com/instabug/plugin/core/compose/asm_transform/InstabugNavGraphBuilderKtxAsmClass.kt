/*
 * Describes the Instabug replacement methods that Compose composable calls are redirected to, one
 * for each Compose variant. Each descriptor mirrors its Compose counterpart parameter for
 * parameter, so pointing a call at the replacement needs no change to the arguments. Version
 * suffixes in the names keep the 2.7 and 2.8 overloads apart, and methods lists all four for the
 * AsmClass machinery.
 */
package com.instabug.plugin.core.compose.asm_transform

import com.instabug.plugin.asmTransformation.AsmClass
import com.instabug.plugin.asmTransformation.AsmMethod
import com.instabug.plugin.asmTransformation.util.descriptor
import com.instabug.plugin.asmTransformation.util.methodNameToDefault
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function4

object InstabugNavGraphBuilderKtxAsmClass : AsmClass() {

    /**
     * Each version gets its own name, so Constants can map a Compose key to a name alone; the
     * Compose side shares one name across both versions.
     */
    const val composableMethodName_2_7 = "ibgComposable_2_7"
    val defaultComposableMethodName_2_7 = composableMethodName_2_7.methodNameToDefault()


    /**
     * Nine parameters with the NavGraphBuilder receiver first, matching the Compose 2.7 plain
     * descriptor.
     */
    private val ComposableMethodDesc_2_7 = "(" +
            NavGraphBuilderAsmClass.classDescriptor + // navGraphBuilder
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
     * Eleven parameters: the nine above plus the int mask and Object handler of a default-argument
     * bridge.
     */
    private val composableDefaultMethodDesc_2_7 = "(" +
            NavGraphBuilderAsmClass.classDescriptor + // navGraphBuilder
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


    const val composableMethodName_2_8 = "ibgComposable_2_8"
    val defaultComposableMethodName_2_8 = composableMethodName_2_8.methodNameToDefault()


    /**
     * Ten parameters; the extra Function1 before content fills the sizeTransform slot of the 2.8
     * form.
     */
    private val ComposableMethodDesc_2_8 = "(" +
            NavGraphBuilderAsmClass.classDescriptor + // navGraphBuilder
            String::class.descriptor + // route
            List::class.descriptor + // arguments
            List::class.descriptor + // deepLinks
            Function1::class.descriptor + // enterTransition
            Function1::class.descriptor + // exitTransition
            Function1::class.descriptor + // popEnterTransition
            Function1::class.descriptor + // popExitTransition
            Function1::class.descriptor +
            Function4::class.descriptor + // content
            ")V"
    /**
     * Twelve parameters, matching the Compose 2.8 default descriptor.
     */
    private val composableDefaultMethodDesc_2_8 = "(" +
            NavGraphBuilderAsmClass.classDescriptor + // navGraphBuilder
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
     * Internal JVM name of the file class expected to hold these top-level functions. If the names
     * or descriptors here drift from that class, redirected calls fail to link at runtime.
     */
    override val name: String = "com/instabug/compose/NavGraphBuilderKtxKt"

    val composableMethod_2_7 = AsmMethod(name = composableMethodName_2_7, descriptor = ComposableMethodDesc_2_7)
    val defaultComposableMethod_2_7 =
        AsmMethod(name = defaultComposableMethodName_2_7, descriptor = composableDefaultMethodDesc_2_7)

    val composableMethod_2_8 = AsmMethod(name = composableMethodName_2_8, descriptor = ComposableMethodDesc_2_8)
    val defaultComposableMethod_2_8 =
        AsmMethod(name = defaultComposableMethodName_2_8, descriptor = composableDefaultMethodDesc_2_8)

    /**
     * Listed in the same order as the Compose object's list: 2.7 before 2.8, plain before default.
     */
    override val methods: Array<AsmMethod> =
        arrayOf(
            composableMethod_2_7,
            defaultComposableMethod_2_7,
            composableMethod_2_8,
            defaultComposableMethod_2_8
        )
}
