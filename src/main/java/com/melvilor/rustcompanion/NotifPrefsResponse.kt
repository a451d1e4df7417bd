/*
 * Carries the notification preference flags that getNotifPrefs returns, one nullable integer per
 * alert category.
 */
package com.melvilor.rustcompanion

data class NotifPrefsResponse(
    val notif_upkeep_low: Int?,
    val notif_upkeep_critical: Int?,
    val notif_server_status: Int?,
    val notif_teammate_online: Int?,
    val notif_server_announce: Int?,
    val notif_wipe_complete: Int?,
    val notif_raid_alert: Int?
)
