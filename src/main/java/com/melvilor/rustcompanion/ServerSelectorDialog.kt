/*
 * Shows a dialog that lists the servers from DataRepository and lets the user switch to one,
 * remove one after confirming, or open PairingActivity to add another. onCreateDialog inflates the
 * binding and builds the adapter. Its two click callbacks lead to switchServer and
 * showRemoveConfirmation. Both lateinit fields must be set there before any callback runs.
 * Switching and removal run as coroutines in the fragment's lifecycleScope and report their
 * Boolean result with a Toast.
 */
package com.melvilor.rustcompanion

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.melvilor.rustcompanion.databinding.DialogServerSelectorBinding
import kotlinx.coroutines.launch

class ServerSelectorDialog : DialogFragment() {
    
    private lateinit var binding: DialogServerSelectorBinding
    private lateinit var adapter: ServerListAdapter
    
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        binding = DialogServerSelectorBinding.inflate(layoutInflater)
        
        adapter = ServerListAdapter(
            onServerClick = { server ->
                switchServer(server.server_id)
            },
            onRemoveClick = { server ->
                showRemoveConfirmation(server)
            }
        )
        
        binding.recyclerServers.adapter = adapter
        binding.recyclerServers.layoutManager = LinearLayoutManager(requireContext())
        
        // The list is read once here and refreshed later only after a successful removal, not
        // after a switch.
        val servers = DataRepository.getAvailableServers()
        adapter.submitList(servers)
        
        binding.btnAddServer.setOnClickListener {
            startActivity(Intent(requireContext(), PairingActivity::class.java))
            // Because the dialog is dismissed here, a newly paired server shows up only when this
            // dialog is created again.
            dismiss()
        }
        
        return AlertDialog.Builder(requireContext())
            .setView(binding.root)
            .create()
    }
    
    private fun switchServer(serverId: Int) {
        lifecycleScope.launch {
            val success = DataRepository.switchToServer(serverId)
            if (success) {
                Toast.makeText(context, R.string.server_switched, Toast.LENGTH_SHORT).show()
                // Only a successful switch closes the dialog; on failure it stays open so another
                // server can be picked.
                dismiss()
            } else {
                Toast.makeText(context, R.string.switch_failed, Toast.LENGTH_SHORT).show()
            }
        }
    }
    
    /**
     * The remove button never removes a server directly; the removal runs only from this
     * confirmation's positive button.
     */
    private fun showRemoveConfirmation(server: ServerInfo) {
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.remove_server)
            .setMessage(getString(R.string.remove_server_confirm, server.server_name))
            .setPositiveButton(R.string.unlink_confirm) { _, _ ->
                removeServer(server.server_id)
            }
            .setNegativeButton(R.string.unlink_cancel, null)
            .show()
    }
    
    private fun removeServer(serverId: Int) {
        lifecycleScope.launch {
            val success = DataRepository.removeServer(serverId)
            if (success) {
                // Re-reading the repository instead of editing the current list keeps the adapter
                // in step with what removeServer left stored.
                adapter.submitList(DataRepository.getAvailableServers())
                Toast.makeText(context, R.string.server_removed, Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(context, R.string.remove_failed, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
