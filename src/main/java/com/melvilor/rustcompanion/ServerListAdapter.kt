/*
 * Shows the server list in a RecyclerView, diffing submitted lists by server_id so that only
 * changed rows update. Each row shows name, status and an active marker, with the status colour
 * set by whether it is exactly online. Taps on the row and on its remove button hand the bound
 * ServerInfo to the two callbacks given at construction.
 */
package com.melvilor.rustcompanion

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.melvilor.rustcompanion.databinding.ItemServerBinding

class ServerListAdapter(
    private val onServerClick: (ServerInfo) -> Unit,
    private val onRemoveClick: (ServerInfo) -> Unit
) : ListAdapter<ServerInfo, ServerListAdapter.ServerViewHolder>(DiffCallback()) {

    /**
     * Rows count as the same item when server_id matches; contents use the data class equals over
     * all fields, so a change in, for example, players_online rebinds the row.
     */
    class DiffCallback : DiffUtil.ItemCallback<ServerInfo>() {
        override fun areItemsTheSame(oldItem: ServerInfo, newItem: ServerInfo) =
            oldItem.server_id == newItem.server_id
        override fun areContentsTheSame(oldItem: ServerInfo, newItem: ServerInfo) =
            oldItem == newItem
    }

    inner class ServerViewHolder(private val binding: ItemServerBinding)
        : RecyclerView.ViewHolder(binding.root) {

        fun bind(server: ServerInfo) {
            binding.tvServerName.text   = server.server_name
            binding.tvServerStatus.text = server.server_status

            // Only the exact lowercase string online gets the online colour; any other status,
            // including an empty one, gets the offline colour.
            binding.tvServerStatus.setTextColor(
                if (server.server_status == "online")
                    ContextCompat.getColor(itemView.context, R.color.status_online)
                else
                    ContextCompat.getColor(itemView.context, R.color.status_offline)
            )

            // Show indicator for active server
            binding.ivActive.visibility =
                if (server.is_active == 1) View.VISIBLE else View.GONE

            // Listeners are set again on every bind, so a recycled view reports the server it now
            // shows, not an earlier one.
            binding.root.setOnClickListener    { onServerClick(server) }
            binding.btnRemove.setOnClickListener { onRemoveClick(server) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ServerViewHolder {
        // attachToRoot is false because RecyclerView adds the view itself; parent supplies only
        // the layout params.
        val binding = ItemServerBinding.inflate(
            LayoutInflater.from(parent.context), parent, false)
        return ServerViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ServerViewHolder, position: Int) {
        holder.bind(getItem(position))
    }
}
