/*
 * Describes six android.webkit.WebView instance methods as AsmMethod values, each with a name and
 * a JVM descriptor. Each descriptor is the parameter descriptors concatenated in parentheses,
 * followed by V for void. These values supply the keys of webViewAsmMethodMap. Each one has a
 * counterpart in IBGWebViewKtxAsmClass that takes a leading WebView parameter.
 */
package com.instabug.plugin.asmTransformation.webviews.asm_class

import com.instabug.plugin.asmTransformation.AsmClass
import com.instabug.plugin.asmTransformation.AsmMethod
import com.instabug.plugin.asmTransformation.util.BYTE_ARRAY_DESCRIPTOR
import com.instabug.plugin.asmTransformation.util.VOID_DESCRIPTOR
import com.instabug.plugin.asmTransformation.util.getDescriptor

internal object WebViewAsmClass : AsmClass() {
    /**
     * Internal name with slashes, as classNameToAsmClassName gives for android.webkit.WebView.
     */
    override val name = "android/webkit/WebView"

    private const val setWebViewClientMethodName = "setWebViewClient"
    /**
     * Instance method descriptors list only declared parameters, so the WebView receiver does not
     * appear here.
     */
    private val setWebViewClientMethodDescriptor = "(${WebViewClientAsmClass.classDescriptor})$VOID_DESCRIPTOR"

    private const val loadUrlMethodName = "loadUrl"
    /**
     * String gives Ljava/lang/String; and MutableMap gives Ljava/util/Map;, so this is
     * (Ljava/lang/String;Ljava/util/Map;)V.
     */
    private val loadUrlMethodDescriptor = "(${String::class.getDescriptor()+ MutableMap::class.getDescriptor()})$VOID_DESCRIPTOR"
    /**
     * The loadUrl(String) overload shares loadUrlMethodName, so its key differs only in the
     * descriptor.
     */
    private val loadUrlOverloadMethodDescriptor = "(${String::class.getDescriptor()})$VOID_DESCRIPTOR"

    private const val postUrlMethodName = "postUrl"
    /**
     * Yields (Ljava/lang/String;[B)V, with the byte array code used as is.
     */
    private val postUrlMethodDescriptor = "(${String::class.getDescriptor() + BYTE_ARRAY_DESCRIPTOR})$VOID_DESCRIPTOR"

    private const val loadDataMethodName = "loadData"
    private val loadDataMethodDescriptor =
        "(${String::class.getDescriptor()+ String::class.getDescriptor() + String::class.getDescriptor()})$VOID_DESCRIPTOR"

    private const val loadDataWithBaseURLMethodName = "loadDataWithBaseURL"
    /**
     * Five String parameters, so the descriptor is five Ljava/lang/String; entries inside the
     * parentheses, then V.
     */
    private val loadDataWithBaseURLMethodDescriptor = "(${String::class.getDescriptor() + String::class.getDescriptor() +
            String::class.getDescriptor() + String::class.getDescriptor() + String::class.getDescriptor()})$VOID_DESCRIPTOR"

    /**
     * getKey turns each of these into a map key, e.g. postUrl-(Ljava/lang/String;[B)V for
     * postUrlAsmMethod.
     */
    internal val setWebViewClientAsmMethod = AsmMethod(name = setWebViewClientMethodName, descriptor = setWebViewClientMethodDescriptor)
    internal val loadUrlAsmMethod = AsmMethod(name = loadUrlMethodName, descriptor = loadUrlMethodDescriptor)
    internal val loadURLOverloadAsmMethod = AsmMethod(name = loadUrlMethodName, descriptor = loadUrlOverloadMethodDescriptor)
    internal val postUrlAsmMethod = AsmMethod(name = postUrlMethodName, descriptor = postUrlMethodDescriptor)
    internal val loadDataAsmMethod = AsmMethod(name = loadDataMethodName, descriptor = loadDataMethodDescriptor)
    internal val loadDataWithBaseURLAsmMethod =
        AsmMethod(name = loadDataWithBaseURLMethodName, descriptor = loadDataWithBaseURLMethodDescriptor)

    /**
     * Both loadUrl overloads appear as separate entries.
     */
    override val methods = arrayOf(
        setWebViewClientAsmMethod,
        loadUrlAsmMethod,
        loadURLOverloadAsmMethod,
        postUrlAsmMethod,
        loadDataAsmMethod,
        loadDataWithBaseURLAsmMethod
    )
}
