/*
 * Turns off whitelisting for any variant whose name contains debug, ignoring case.
 */
package com.instabug.plugin.newextensions

import java.util.Locale

@Suppress("UnstableApiUsage")
internal object VariantConfigurator : (VariantConfigurations) -> Unit {
    override fun invoke(variant: VariantConfigurations) {
        // Locale.US keeps lowercasing stable, so "stagingDebug" becomes "stagingdebug" and
        // matches. Other variants are left unchanged.
        val variantName = variant.name.lowercase(Locale.US)

        if (variantName.contains("debug")) {
            variant.isWhitelisted = false
        }
    }
}
