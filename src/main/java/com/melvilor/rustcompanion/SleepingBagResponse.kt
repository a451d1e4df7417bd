/*
 * Holds one sleeping bag's id, name and x/z position, all nullable.
 */
package com.melvilor.rustcompanion

data class SleepingBagResponse(
    val bag_id: String?,
    val name: String?,
    val x: Float?,
    val z: Float?
)
