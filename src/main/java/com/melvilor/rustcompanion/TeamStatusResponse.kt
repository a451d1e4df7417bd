/*
 * Wraps a team_status string, a nullable list of members and a nullable error string.
 */
package com.melvilor.rustcompanion

data class TeamStatusResponse(
    val team_status: String?,
    val members: List<TeamMemberResponse>?,
    val error: String?
)
