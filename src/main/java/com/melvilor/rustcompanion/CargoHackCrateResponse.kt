package com.melvilor.rustcompanion

/** API response: hackable crate id and its x/z offset. */
data class CargoHackCrateResponse(
    val crate_id: String?,
    val offset_x: Float?,
    val offset_z: Float?
)
