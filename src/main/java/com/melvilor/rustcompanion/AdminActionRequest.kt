/*
 * Request body pairing a player's steamid with an action name.
 */
package com.melvilor.rustcompanion

data class AdminActionRequest(val steamid: String, val action: String)
