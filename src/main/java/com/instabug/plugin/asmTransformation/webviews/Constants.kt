/*
 * Maps each WebView method key (name and descriptor) to the helper method that takes the same
 * arguments with the WebView placed first.
 */
package com.instabug.plugin.asmTransformation.webviews

import com.instabug.plugin.asmTransformation.AsmMethod
import com.instabug.plugin.asmTransformation.util.getKey
import com.instabug.plugin.asmTransformation.webviews.asm_class.IBGWebViewKtxAsmClass
import com.instabug.plugin.asmTransformation.webviews.asm_class.WebViewAsmClass

/**
 * Keys come from genKey, so a lookup must use the same name-hyphen-descriptor form; the two
 * loadUrl entries share a name and differ only by descriptor, e.g. loadUrl-(Ljava/lang/String;)V
 * selects ibgLoadURLOverloadAsmMethod.
 */
internal val webViewAsmMethodMap: Map<String, AsmMethod> =
    mapOf(
        WebViewAsmClass.setWebViewClientAsmMethod.getKey() to IBGWebViewKtxAsmClass.ibgSetWebViewClientAsmMethod,
        WebViewAsmClass.loadUrlAsmMethod.getKey() to IBGWebViewKtxAsmClass.ibgLoadUrlAsmMethod,
        WebViewAsmClass.loadURLOverloadAsmMethod.getKey() to IBGWebViewKtxAsmClass.ibgLoadURLOverloadAsmMethod,
        WebViewAsmClass.postUrlAsmMethod.getKey() to IBGWebViewKtxAsmClass.ibgPostUrlAsmMethod,
        WebViewAsmClass.loadDataAsmMethod.getKey() to IBGWebViewKtxAsmClass.ibgLoadDataAsmMethod,
        WebViewAsmClass.loadDataWithBaseURLAsmMethod.getKey() to IBGWebViewKtxAsmClass.ibgLoadDataWithBaseURLAsmMethod,
    )
