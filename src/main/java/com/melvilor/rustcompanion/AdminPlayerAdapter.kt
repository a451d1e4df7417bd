/*
 * Lists players for an admin screen, showing each one's rounded vitals and four action buttons
 * that send a named action to RustApi.adminAction. The list is swapped wholesale through update,
 * which redraws every row. Kill and kick buttons appear only when authLevel is at least 2. A click
 * does nothing if the player has no steamid or if the token or api is null. Each outcome is
 * reported with a short toast.
 */
package com.melvilor.rustcompanion

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

/**
 * players is var so update can replace it; appToken and api may be null, in which case sendAction
 * returns without a request.
 */
class AdminPlayerAdapter(
    private var players: List<AdminPlayerResponse>,
    private val authLevel: Int,
    private val appToken: String?,
    private val api: RustApi?
) : RecyclerView.Adapter<AdminPlayerAdapter.ViewHolder>() {

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.adminPlayerName)
        val stats: TextView = view.findViewById(R.id.adminPlayerStats)
        val healBtn: Button = view.findViewById(R.id.btnHeal)
        val reviveBtn: Button = view.findViewById(R.id.btnRevive)
        val killBtn: Button = view.findViewById(R.id.btnKill)
        val kickBtn: Button = view.findViewById(R.id.btnKick)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_admin_player, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val player = players[position]
        holder.name.text = player.display_name ?: "Unknown"
        // toInt truncates, so a health of 87.9 shows as 87; a null vital makes the template print
        // "null".
        holder.stats.text = "❤️ ${player.health?.toInt()}  💧 ${player.hydration?.toInt()}  " +
                "🍖 ${player.food?.toInt()}  ☢️ ${player.radiation?.toInt()}"

        // Kill and Kick are only shown from auth level 2 upwards
        holder.killBtn.visibility = if (authLevel >= 2) View.VISIBLE else View.GONE
        holder.kickBtn.visibility = if (authLevel >= 2) View.VISIBLE else View.GONE

        // Listeners are reassigned on every bind so that a recycled holder acts on its current
        // player, not one bound earlier.
        holder.healBtn.setOnClickListener {
            sendAction(player.steamid ?: return@setOnClickListener, "heal", holder)
        }
        holder.reviveBtn.setOnClickListener {
            sendAction(player.steamid ?: return@setOnClickListener, "revive", holder)
        }
        holder.killBtn.setOnClickListener {
            sendAction(player.steamid ?: return@setOnClickListener, "kill", holder)
        }
        holder.kickBtn.setOnClickListener {
            sendAction(player.steamid ?: return@setOnClickListener, "kick", holder)
        }
    }

    override fun getItemCount() = players.size

    fun update(newPlayers: List<AdminPlayerResponse>) {
        players = newPlayers
        // Rebinds all rows with no diffing, so every visible row is redrawn after each update.
        notifyDataSetChanged()
    }

    /**
     * Both null checks return silently, so without a token or api nothing is sent and no toast
     * appears.
     */
    private fun sendAction(steamid: String, action: String, holder: ViewHolder) {
        val token = appToken ?: return
        val rustApi = api ?: return
        rustApi.adminAction(token, AdminActionRequest(steamid, action))
            .enqueue(object : Callback<StatusResponse> {
                override fun onResponse(call: Call<StatusResponse>, response: Response<StatusResponse>) {
                    // Retrofit calls this for any HTTP reply; an error status is a failure.
                    if (!response.isSuccessful) return onFailure(call, HttpException(response))
                    // The action name feeds the message, e.g. "heal sent".
                    Toast.makeText(holder.itemView.context, "$action sent", Toast.LENGTH_SHORT).show()
                }
                override fun onFailure(call: Call<StatusResponse>, t: Throwable) {
                    // Both network errors and non-2xx replies passed in from onResponse end here,
                    // e.g. "kick failed".
                    Toast.makeText(holder.itemView.context, "$action failed", Toast.LENGTH_SHORT).show()
                }
            })
    }
}
