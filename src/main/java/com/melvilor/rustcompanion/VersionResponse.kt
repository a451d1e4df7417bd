/*
 * Pairs a version string with an apk_url; either one may be null.
 */
package com.melvilor.rustcompanion

data class VersionResponse(
    val version: String?,
    val apk_url: String?
)
