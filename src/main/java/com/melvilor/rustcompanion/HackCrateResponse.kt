/*
 * Holds a crate's id and its x and z coordinates, all nullable.
 */
package com.melvilor.rustcompanion

data class HackCrateResponse(
    val crate_id: String?,
    val x: Float?,
    val z: Float?
)
