/*
 * Shows each CupboardResponse as a row with its grid, the remaining upkeep colored by urgency, and
 * a button that expands or collapses the authorized member names. update replaces the list and
 * redraws every row. Whether the member list is open is kept only in the view's visibility, and
 * each bind resets it to closed.
 */
package com.melvilor.rustcompanion

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class BasesAdapter(
    private var bases: List<CupboardResponse>
) : RecyclerView.Adapter<BasesAdapter.ViewHolder>() {

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val grid:          TextView = view.findViewById(R.id.baseGrid)
        val upkeep:        TextView = view.findViewById(R.id.baseUpkeep)
        val membersBtn:    Button   = view.findViewById(R.id.membersButton)
        val membersList:   TextView = view.findViewById(R.id.membersList)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_base, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val base = bases[position]
        holder.grid.text = "📍 Grid: ${base.grid ?: "Unknown"}"
        holder.upkeep.text = formatUpkeep(base.upkeep_hours)

        // A null upkeep counts as 0 hours, so it is colored red while the text reads "Unknown".
        val hours = base.upkeep_hours ?: 0f
        holder.upkeep.setTextColor(
            when {
                // Two hours or less is red, up to 24 is orange, anything above is green; 24.0 is
                // orange and 24.5 green.
                hours <= 2f  -> 0xFFFF4444.toInt()        // red
                hours <= 24f -> 0xFFFF8A3C.toInt()        // orange
                else         -> 0xFF4CAF50.toInt()        // green
            }
        )

        val members = base.auth_members ?: emptyList()
        if (members.isEmpty()) {
            // Both views are hidden here as well, so a recycled row does not keep a previous
            // base's button.
            holder.membersBtn.visibility = View.GONE
            holder.membersList.visibility = View.GONE
        } else {
            holder.membersBtn.visibility = View.VISIBLE
            // The list starts collapsed on every bind, so a recycled row never shows an earlier
            // base's expanded names.
            holder.membersList.visibility = View.GONE
            holder.membersBtn.text = "👥 ${members.size} Members"

            // The listener captures this bind's members and toggles on the list's current
            // visibility.
            holder.membersBtn.setOnClickListener {
                if (holder.membersList.visibility == View.VISIBLE) {
                    holder.membersList.visibility = View.GONE
                    holder.membersBtn.text = "👥 ${members.size} Members"
                } else {
                    holder.membersList.text = members.joinToString("\n") { "• $it" }
                    holder.membersList.visibility = View.VISIBLE
                    holder.membersBtn.text = "👥 Hide Members"
                }
            }
        }
    }

    override fun getItemCount() = bases.size

    fun update(newBases: List<CupboardResponse>) {
        bases = newBases
        notifyDataSetChanged()
    }

    /**
     * Whole hours go in h; 50.7 gives "2d 2h", dropping minutes, 3.5 gives "3h 30m", and 0.25
     * gives "15m".
     */
    private fun formatUpkeep(hours: Float?): String {
        if (hours == null) return "Unknown"
        val h = hours.toInt()
        return when {
            h >= 24 -> "${h / 24}d ${h % 24}h"
            h >= 1  -> "${h}h ${((hours - h) * 60).toInt()}m"
            else    -> "${(hours * 60).toInt()}m"
        }
    }
}
