/*
 * Data class wrapping a single command string.
 */
package com.melvilor.rustcompanion

data class AdminCommandRequest(val command: String)
