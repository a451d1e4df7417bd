/*
 * Carries the numeric id of a server to switch to.
 */
package com.melvilor.rustcompanion

data class SwitchServerRequest(val server_id: Int)
