/*
 * Picks the config-parser registry that fits the minifier enabled for a variant. It returns null
 * when none of the three checks match, so callers must then skip config registration.
 */
package com.instabug.plugin.crash

import com.android.build.api.variant.ApplicationVariant
import com.instabug.plugin.crash.utilities.isAGPProGuardMinificationEnabled
import com.instabug.plugin.crash.utilities.isGuardSquareDexGuardMinificationEnabled
import com.instabug.plugin.crash.utilities.isGuardSquareProGuardMinificationEnabled
import org.gradle.api.Project

object ConfigParserRegistryFactory {

    @Suppress("ReturnCount")
    fun getConfigParserRegistry(project: Project, variant: ApplicationVariant): ConfigParserRegistry? {
        // Branches are tried in order, so when several checks hold, GuardSquare ProGuard wins over
        // DexGuard, and DexGuard wins over AGP.
        return when {
            variant.isGuardSquareProGuardMinificationEnabled(project) -> {
                GuardSquareProGuardConfigParserRegistry(project, variant)
            }
            variant.isGuardSquareDexGuardMinificationEnabled(project) -> {
                DexGuardConfigParserRegistry(project, variant)
            }
            variant.isAGPProGuardMinificationEnabled(project) -> {
                AGPProGuardConfigParserRegistry(project, variant)
            }
            else -> null
        }
    }
}
