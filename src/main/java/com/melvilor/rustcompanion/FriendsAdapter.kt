/*
 * Fills item_friend rows in a RecyclerView from a list of friend records. Online friends show
 * their vitals, and offline friends show how long ago they were last seen. The list lives in a var
 * that update() swaps out, and then every row is rebound. onBindViewHolder relies on
 * formatLastSeen to turn a raw timestamp into a short relative label.
 */
package com.melvilor.rustcompanion

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.text.SimpleDateFormat
import java.util.Locale

class FriendsAdapter(private var friends: List<FriendResponse>) :
    RecyclerView.Adapter<FriendsAdapter.ViewHolder>() {

    /**
     * Looks up the four row views once per holder, so binding doesn't search the layout again.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.friendName)
        val status: TextView = view.findViewById(R.id.friendStatus)
        val lastSeen: TextView = view.findViewById(R.id.friendLastSeen)
        val stats: TextView = view.findViewById(R.id.friendStats)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_friend, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val friend = friends[position]

        holder.name.text = friend.display_name ?: "Unknown"

        // Only the value 1 counts as online; null, 0 or any other number takes the offline branch.
        val isOnline = friend.online == 1
        if (isOnline) {
            holder.status.text = "● Online"
            holder.status.setTextColor(0xFF4CAF50.toInt())
            // Both branches set the visibility of lastSeen and stats because recycled holders keep
            // whatever the previous row left behind.
            holder.lastSeen.visibility = View.GONE

            // toInt truncates toward zero, so a health of 99.7 shows as 99; a null stat shows as
            // 0.
            val health = friend.health?.toInt() ?: 0
            val hydration = friend.hydration?.toInt() ?: 0
            val food = friend.food?.toInt() ?: 0
            val rad = friend.radiation?.toInt() ?: 0
            holder.stats.text = "❤️ $health  💧 $hydration  🍖 $food  ☢️ $rad"
            holder.stats.visibility = View.VISIBLE
        } else {
            holder.status.text = "○ Offline"
            holder.status.setTextColor(0xFF888888.toInt())
            holder.stats.visibility = View.GONE

            val lastSeen = friend.last_seen
            if (!lastSeen.isNullOrEmpty()) {
                holder.lastSeen.text = "Last seen: ${formatLastSeen(lastSeen)}"
                holder.lastSeen.visibility = View.VISIBLE
            } else {
                holder.lastSeen.visibility = View.GONE
            }
        }
    }

    override fun getItemCount() = friends.size

    fun update(newFriends: List<FriendResponse>) {
        friends = newFriends
        // Rebinds every visible row without diffing, since nothing is known about what changed.
        notifyDataSetChanged()
    }

    /**
     * Parses the timestamp in the device's default time zone and reduces its age to one coarse
     * unit; text that can't be parsed is returned unchanged.
     */
    private fun formatLastSeen(lastSeen: String): String {
        return try {
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            // The elvis covers a null parse result; a format mismatch throws instead and lands in
            // the catch below.
            val date = sdf.parse(lastSeen) ?: return lastSeen
            val diffMs = System.currentTimeMillis() - date.time
            // Integer division floors the age: 150,000 ms gives 2, which shows as "2m ago". 200
            // minutes shows as "3h ago" and 3,000 minutes as "2d ago". A future timestamp gives a
            // negative value, which is below 1 and shows "just now".
            val diffMins = diffMs / 60000
            when {
                diffMins < 1 -> "just now"
                diffMins < 60 -> "${diffMins}m ago"
                diffMins < 1440 -> "${diffMins / 60}h ago"
                else -> "${diffMins / 1440}d ago"
            }
        } catch (e: Exception) {
            // A parse failure falls back to showing the raw string after "Last seen:".
            lastSeen
        }
    }
}
