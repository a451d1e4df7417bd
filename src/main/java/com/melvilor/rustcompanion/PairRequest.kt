/*
 * Request body for appPair, holding the six-character code entered on the pairing screen.
 */
package com.melvilor.rustcompanion

data class PairRequest(
    val pair_code: String
)
