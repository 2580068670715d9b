/*
 * One variant's upload settings: whitelisted, with no custom path, by default.
 */
package com.instabug.plugin.newextensions

class VariantConfigurations(val name: String) {
    var isWhitelisted: Boolean = true
    var customMappingFilePath: String? = null
}
