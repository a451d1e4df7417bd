package com.melvilor.rustcompanion

// Response models
data class ServerStatusResponse(
    val server_name: String?,
    val server_ip: String?,
    val server_port: Int?,
    val players_online: Int?,
    val server_time: Int?,
    val server_fps: Int?,
    val sleepers: Int?,
    val cargo: Int?,
    val bradley: Int?,
    val airdrop: Int?,
    val chinook: Int?,
    val patrol: Int?,
    val updated: String?,
    val server_status: String?,
    val error: String?,
    val auth_level: Int?
)
