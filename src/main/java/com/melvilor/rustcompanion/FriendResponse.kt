/*
 * Carries one friend's presence and vitals; every field is nullable, so readers must supply
 * defaults.
 */
package com.melvilor.rustcompanion

data class FriendResponse(
    val steamid: String?,
    val display_name: String?,
    val online: Int?,
    val last_seen: String?,
    val health: Float?,
    val hydration: Float?,
    val food: Float?,
    val radiation: Float?
)
