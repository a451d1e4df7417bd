/*
 * Describes one paired server as the list adapter shows it, keyed by server_id for diffing.
 */
package com.melvilor.rustcompanion

data class ServerInfo(
    val server_id      : Int,
    val server_name    : String,
    val server_ip      : String,
    val server_port    : Int,
    val is_active      : Int,
    val auth_level     : Int,
    val players_online : Int,
    val server_status  : String,
    val paired_at      : String
)
