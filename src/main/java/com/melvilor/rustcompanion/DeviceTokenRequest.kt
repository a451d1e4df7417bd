/*
 * Request body carrying a single non-null device token string.
 */
package com.melvilor.rustcompanion

data class DeviceTokenRequest(val device_token: String)
