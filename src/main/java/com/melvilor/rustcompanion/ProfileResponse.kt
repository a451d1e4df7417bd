/*
 * Steam profile data returned by appProfile, in which every field may be null.
 */
package com.melvilor.rustcompanion

data class ProfileResponse(
    val steamid: String?,
    val steam_name: String?,
    val steam_avatar: String?,
    val error: String?
)
