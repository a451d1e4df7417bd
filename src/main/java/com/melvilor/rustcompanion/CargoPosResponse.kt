package com.melvilor.rustcompanion

/** API response - Cargo Ship world position. */
data class CargoPosResponse(
    val active: Boolean?,
    val x: Float?,
    val z: Float?,
    val rotation: Float?
)
