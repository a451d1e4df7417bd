/*
 * One named monument with its x and z map position, each of which may be null.
 */
package com.melvilor.rustcompanion

data class MonumentResponse(val name: String?, val x: Float?, val z: Float?)
