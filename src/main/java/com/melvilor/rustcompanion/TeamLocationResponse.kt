/*
 * Holds a steamid, display name and x/z coordinates; every field may be null.
 */
package com.melvilor.rustcompanion

data class TeamLocationResponse(
    val steamid: String?,
    val display_name: String?,
    val x: Float?,
    val z: Float?
)
