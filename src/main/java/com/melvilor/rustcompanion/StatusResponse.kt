package com.melvilor.rustcompanion

// === Модели ===
data class StatusResponse(
    val status: String?,
    val error: String?,
    val sent: Int?
)
