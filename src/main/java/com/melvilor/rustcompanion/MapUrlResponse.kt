/*
 * Server reply with the map image URL, its size and its seed, each of which may be null.
 */
package com.melvilor.rustcompanion

data class MapUrlResponse(val map_url: String?, val map_size: Int?, val map_seed: Int?)
