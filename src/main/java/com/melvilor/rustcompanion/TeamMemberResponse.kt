/*
 * Holds a member's steamid, name, Int online value, last_seen text and four Float stats; all may
 * be null.
 */
package com.melvilor.rustcompanion

data class TeamMemberResponse(
    val steamid: String?,
    val display_name: String?,
    val online: Int?,
    val last_seen: String?,
    val health: Float?,
    val hydration: Float?,
    val food: Float?,
    val radiation: Float?
)
