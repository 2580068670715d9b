/*
 * Describes the helper class whose methods stand in for WebView calls, as AsmMethod values with
 * names and JVM descriptors. Each descriptor is the matching WebViewAsmClass descriptor with the
 * WebView descriptor inserted as the first parameter. This follows the order in which the JVM
 * stacks an instance call: receiver first, then arguments. The AsmMethod values here are the
 * values in webViewAsmMethodMap.
 */
package com.instabug.plugin.asmTransformation.webviews.asm_class

import com.instabug.plugin.asmTransformation.AsmClass
import com.instabug.plugin.asmTransformation.AsmMethod
import com.instabug.plugin.asmTransformation.util.BYTE_ARRAY_DESCRIPTOR
import com.instabug.plugin.asmTransformation.util.VOID_DESCRIPTOR
import com.instabug.plugin.asmTransformation.util.getDescriptor

internal object IBGWebViewKtxAsmClass : AsmClass() {
    /**
     * Slash-separated internal class name, the form ASM uses for a method owner.
     */
    override val name = "com/instabug/apm/webview/dispatch/util/IBGWebViewKtxKt"

    /**
     * Each name constant is shared by every overload of that helper, so only the descriptor tells
     * overloads apart.
     */
    private const val ibgSetWebViewClientMethodName = "ibgSetWebViewClient"
    /**
     * Parameter descriptors are concatenated with no separators, as the JVM format requires, then
     * V marks a void return.
     */
    private val ibgSetWebViewClientMethodDescriptor = "(${WebViewAsmClass.classDescriptor+ WebViewClientAsmClass.classDescriptor})$VOID_DESCRIPTOR"

    private const val ibgLoadUrlMethodName = "ibgLoadUrl"
    /**
     * MutableMap::class.java is java.util.Map, so this matches (WebView, String, Map) returning
     * void.
     */
    private val ibgLoadURLMethodDescriptor = "(${WebViewAsmClass.classDescriptor + String::class.getDescriptor() +
            MutableMap::class.getDescriptor()})$VOID_DESCRIPTOR"
    /**
     * Same name as the helper above, with only the String after the WebView.
     */
    private val ibgLoadURLOverloadMethodDescriptor = "(${WebViewAsmClass.classDescriptor +
            String::class.getDescriptor()})$VOID_DESCRIPTOR"

    private const val ibgPostUrlMethodName = "ibgPostUrl"
    /**
     * BYTE_ARRAY_DESCRIPTOR is already a full descriptor, so it is appended without L…; wrapping.
     */
    private val ibgPostUrlMethodDescriptor = "(${WebViewAsmClass.classDescriptor +
            String::class.getDescriptor() + BYTE_ARRAY_DESCRIPTOR})$VOID_DESCRIPTOR"

    private const val ibgLoadDataMethodName = "ibgLoadData"
    /**
     * Three String parameters follow the WebView, as in WebView.loadData.
     */
    private val ibgLoadDataMethodDescriptor = "(${WebViewAsmClass.classDescriptor +
            String::class.getDescriptor() + String::class.getDescriptor() + String::class.getDescriptor()})$VOID_DESCRIPTOR"

    private const val ibgLoadDataWithBaseURLMethodName = "ibgLoadDataWithBaseURL"
    /**
     * Five String parameters follow the WebView, matching the five in WebViewAsmClass's
     * loadDataWithBaseURL.
     */
    private val ibgLoadDataWithBaseURLMethodDescriptor = "(${WebViewAsmClass.classDescriptor +
            String::class.getDescriptor() + String::class.getDescriptor() + String::class.getDescriptor() +
            String::class.getDescriptor() + String::class.getDescriptor()})$VOID_DESCRIPTOR"

    /**
     * ibgSetWebViewClientAsmMethod and ibgLoadUrlAsmMethod, like the others below, are paired with
     * WebView methods in webViewAsmMethodMap.
     */
    internal val ibgSetWebViewClientAsmMethod = AsmMethod(name = ibgSetWebViewClientMethodName, descriptor = ibgSetWebViewClientMethodDescriptor)
    internal val ibgLoadUrlAsmMethod = AsmMethod(name = ibgLoadUrlMethodName, descriptor = ibgLoadURLMethodDescriptor)
    internal val ibgLoadURLOverloadAsmMethod = AsmMethod(name = ibgLoadUrlMethodName, descriptor = ibgLoadURLOverloadMethodDescriptor)
    internal val ibgPostUrlAsmMethod = AsmMethod(name = ibgPostUrlMethodName, descriptor = ibgPostUrlMethodDescriptor)
    internal val ibgLoadDataAsmMethod = AsmMethod(name = ibgLoadDataMethodName, descriptor = ibgLoadDataMethodDescriptor)
    internal val ibgLoadDataWithBaseURLAsmMethod =
        AsmMethod(name = ibgLoadDataWithBaseURLMethodName, descriptor = ibgLoadDataWithBaseURLMethodDescriptor)

    /**
     * Lists all six helpers, with both ibgLoadUrl overloads as separate entries.
     */
    override val methods = arrayOf(
        ibgSetWebViewClientAsmMethod,
        ibgLoadUrlAsmMethod,
        ibgLoadURLOverloadAsmMethod,
        ibgPostUrlAsmMethod,
        ibgLoadDataAsmMethod,
        ibgLoadDataWithBaseURLAsmMethod
    )
}
