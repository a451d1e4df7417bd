/*
 * Request body for removeServer, identifying the server by its integer id.
 */
package com.melvilor.rustcompanion

data class RemoveServerRequest(
    val server_id: Int
)
