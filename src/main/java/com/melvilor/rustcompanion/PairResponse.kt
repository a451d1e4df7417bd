/*
 * Reply to appPair; the pairing screen treats pairing as successful only when app_token is
 * non-null.
 */
package com.melvilor.rustcompanion

data class PairResponse(
    val app_token: String?,
    val steamid: String?,
    val error: String?
)
