package com.melvilor.rustcompanion

/**
 * Body for appServerNotify: the announcement text sent to every player on the server.
 */
data class ServerNotifyRequest(val message: String)
