/*
 * Request body carrying a single language code.
 */
package com.melvilor.rustcompanion

data class LanguageRequest(
    val language: String
)
