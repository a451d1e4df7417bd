/*
 * Request body with seven notification switches, each an Int, serialized to JSON under these exact
 * field names.
 */
package com.melvilor.rustcompanion

data class NotifPrefsRequest(
    val notif_upkeep_low: Int, val notif_upkeep_critical: Int,
    val notif_server_status: Int, val notif_teammate_online: Int,
    val notif_server_announce: Int, val notif_wipe_complete: Int,
    val notif_raid_alert: Int
)
