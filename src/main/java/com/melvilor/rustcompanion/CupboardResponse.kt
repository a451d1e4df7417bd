/*
 * API response for one cupboard: position, grid, upkeep hours and costs, updated string,
 * authorized members; all fields nullable.
 */
package com.melvilor.rustcompanion

data class CupboardResponse(
    val cupboard_id: String?,
    val x: Float?,
    val y: Float?,
    val z: Float?,
    val grid: String?,
    val upkeep_hours: Float?,
    val updated: String?,
    val auth_members: List<String>?,
    val upkeep_wood: Int?,
    val upkeep_stone: Int?,
    val upkeep_metal: Int?,
    val upkeep_hqm: Int?
)
