/*
 * Player record with all fields nullable; the admin adapter reads name, steamid and vitals.
 */
package com.melvilor.rustcompanion

data class AdminPlayerResponse(
    val steamid: String?,
    val display_name: String?,
    val online: Int?,
    val health: Float?,
    val hydration: Float?,
    val food: Float?,
    val radiation: Float?,
    val x: Float?,
    val z: Float?,
    val last_seen: String?
)
