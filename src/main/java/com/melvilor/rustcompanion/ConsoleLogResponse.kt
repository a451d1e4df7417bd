/*
 * Holds console log lines from an API response; lines may be null.
 */
package com.melvilor.rustcompanion

data class ConsoleLogResponse(val lines: List<String>?)
