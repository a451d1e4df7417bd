/*
 * Shows the home screen: the selected server's name, status, player counts, time and event icons,
 * plus the player's team list, all read from DataRepository. updateUI repaints everything from
 * DataRepository's current fields and is kept in DataRepository.listeners while an app token is
 * stored. It runs on view creation, on every resume, and from that listener. onResume re-reads the
 * token each time and adds or removes the listener to match, and onDestroyView removes it before
 * the binding is cleared. The update banner is shown while DataRepository holds a pending version,
 * and dismissing it clears that version and its URL.
 */
package com.melvilor.rustcompanion

import android.content.Context
import android.content.res.ColorStateList
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.melvilor.rustcompanion.databinding.FragmentHomeBinding
import kotlinx.coroutines.launch

class HomeFragment : Fragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; reading binding outside that window
     * throws.
     */
    private var _binding: FragmentHomeBinding? = null
    private val binding get() = _binding!!
    /**
     * Created empty in onViewCreated; updateUI replaces its rows through update().
     */
    private lateinit var friendsAdapter: FriendsAdapter
    private var appToken: String? = null
    /**
     * Held in one field so the same lambda instance is added and later matched by contains and
     * remove; a fresh lambda each time would never be found.
     */
    private val updateListener: () -> Unit = { updateUI() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentHomeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        friendsAdapter = FriendsAdapter(listOf())
        binding.teamList.layoutManager = LinearLayoutManager(requireContext())
        binding.teamList.isNestedScrollingEnabled = false
        binding.teamList.adapter = friendsAdapter

        // The listener is registered only when a token exists; without one the server and team
        // views keep their layout defaults.
        appToken = requireContext().getSharedPreferences("rc_prefs", Context.MODE_PRIVATE).getString("app_token", null)
        if (appToken != null) {
            updateUI()
            // onResume runs after this and makes the same check, so contains stops the listener
            // being added twice.
            if (!DataRepository.listeners.contains(updateListener))
                DataRepository.listeners.add(updateListener)
        }

        binding.updateBannerClose.setOnClickListener {
            binding.updateBanner.visibility = View.GONE
            // Clearing these keeps checkUpdateBanner from showing the banner again on the next
            // resume.
            DataRepository.pendingUpdateVersion = null
            DataRepository.pendingUpdateUrl = null
        }
        binding.updateBannerBtn.setOnClickListener {
            // The transaction is not added to the back stack.
            parentFragmentManager.beginTransaction()
                .replace(R.id.fragmentContainer, SettingsFragment())
                .commit()
        }

        binding.tvServerName.setOnClickListener {
            ServerSelectorDialog().show(parentFragmentManager, "server_selector")
        }
    }

    override fun onResume() {
        super.onResume()
        // Always re-read token from SharedPreferences
        val currentToken = requireContext().getSharedPreferences("rc_prefs", Context.MODE_PRIVATE).getString("app_token", null)
        // The token has been removed, so the listener is dropped and updateUI is not called here.
        if (currentToken == null) {
            appToken = null
            DataRepository.listeners.remove(updateListener)
        } else {
            appToken = currentToken
            if (!DataRepository.listeners.contains(updateListener))
                DataRepository.listeners.add(updateListener)
            updateUI()
        }
        // Runs whether or not a token exists.
        checkUpdateBanner()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removed before _binding is nulled so DataRepository keeps no callback into a view whose
        // binding is gone.
        DataRepository.listeners.remove(updateListener)
        _binding = null
    }

    private fun checkUpdateBanner() {
        val version = DataRepository.pendingUpdateVersion
        // Both null and an empty string hide the banner.
        if (!version.isNullOrEmpty()) {
            binding.updateBanner.visibility = View.VISIBLE
            binding.updateBannerText.text = getString(R.string.update_available_banner, version)
        } else {
            binding.updateBanner.visibility = View.GONE
        }
    }

    private fun updateUI() {
        // updateUI is also reached through the listener, so it checks first; requireContext and
        // getString need an attached fragment.
        if (!isAdded) return

        // Starts a load only when the list is empty; the code below does not wait for this job and
        // uses whatever list DataRepository holds now.
        lifecycleScope.launch {
            if (DataRepository.availableServers.isEmpty()) {
                DataRepository.loadAvailableServers()
            }
        }

        // A fetched status takes precedence. This fallback runs only when servers are known and
        // there is no status: a nonzero currentServerId shows that server, otherwise the label
        // shows the server count.
        if (DataRepository.availableServers.isNotEmpty() && DataRepository.serverStatus == null) {
            if (DataRepository.currentServerId != 0) {
                updateServerInfo()
            } else {
                val count = DataRepository.availableServers.size
                binding.tvServerName.text = getString(R.string.servers_count, count)
                binding.tvServerName.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
            }
        }

        DataRepository.serverStatus?.let { s ->
            val isOnline = s.server_status?.trim()?.equals("online", ignoreCase = true) == true
            // The status is trimmed and compared ignoring case, so " Online " counts as online; a
            // null status gets the offline color.
            val statusColor = if (isOnline)
                ContextCompat.getColor(requireContext(), R.color.status_online)
            else
                ContextCompat.getColor(requireContext(), R.color.status_offline)

            Log.d("SERVER_DEBUG", "server_status = '${s.server_status}'")
            // Falls back to the unknown_player string when the server name is null.
            binding.tvServerName.text = s.server_name ?: getString(R.string.unknown_player)
            binding.tvServerName.setTextColor(statusColor)
            binding.playerCount.text = getString(R.string.players_online, s.players_online ?: 0)
            binding.sleeperCount.text = getString(R.string.sleepers, s.sleepers ?: 0)
            // Split as t / 60 and t % 60, so 125 gives 02:05 and null gives 00:00.
            val t = s.server_time ?: 0
            val h = t / 60
            val m = t % 60
            binding.serverTime.text = getString(R.string.server_time, String.format("%02d:%02d", h, m))
            binding.serverFps.text = getString(R.string.server_fps, s.server_fps ?: 0)
            val green = ColorStateList.valueOf(0xFF4CAF50.toInt())
            val grey = ColorStateList.valueOf(0xFF555555.toInt())
            // Each event icon is green only when its flag is exactly 1; 0, null or any other value
            // tints it grey.
            binding.iconCargo.imageTintList = if ((s.cargo ?: 0) == 1) green else grey
            binding.iconBradley.imageTintList = if ((s.bradley ?: 0) == 1) green else grey
            binding.iconAirdrop.imageTintList = if ((s.airdrop ?: 0) == 1) green else grey
            binding.iconChinook.imageTintList = if ((s.chinook ?: 0) == 1) green else grey
            binding.iconPatrol.imageTintList = if ((s.patrol ?: 0) == 1) green else grey
        }

        val team = DataRepository.teamStatus
        // A missing team or team_status empties the list, shows no_team_data and returns from
        // updateUI.
        val teamStatus = team?.team_status ?: run {
            friendsAdapter.update(emptyList())
            binding.noTeamText.text = getString(R.string.no_team_data)
            binding.noTeamText.visibility = View.VISIBLE
            return
        }
        // A status matching none of the three branches leaves the list and message as they were.
        when (teamStatus) {
            "in_team" -> {
                // Members are copied field by field into FriendResponse, the type the adapter
                // takes; null members give an empty list.
                val friends = team.members?.map { m ->
                    FriendResponse(
                        steamid = m.steamid,
                        display_name = m.display_name,
                        online = m.online,
                        last_seen = m.last_seen,
                        health = m.health,
                        hydration = m.hydration,
                        food = m.food,
                        radiation = m.radiation
                    )
                } ?: emptyList()
                friendsAdapter.update(friends)
                binding.noTeamText.visibility = View.GONE
            }
            "solo" -> {
                friendsAdapter.update(emptyList())
                binding.noTeamText.text = getString(R.string.playing_solo)
                binding.noTeamText.visibility = View.VISIBLE
            }
            "no_team" -> {
                friendsAdapter.update(emptyList())
                binding.noTeamText.text = getString(R.string.no_team_data)
                binding.noTeamText.visibility = View.VISIBLE
            }
        }
    }

    private fun updateServerInfo() {
        if (!isAdded) return
        // Yields null when no server has the current id, which blanks the name and uses the
        // offline color.
        val server = DataRepository.availableServers.firstOrNull {
            it.server_id == DataRepository.currentServerId
        }
        binding.tvServerName.text = server?.server_name ?: ""
        // Compared exactly, so only "online" as written, without trimming or case folding, is
        // green.
        val color = if (server?.server_status == "online")
            ContextCompat.getColor(requireContext(), R.color.status_online)
        else
            ContextCompat.getColor(requireContext(), R.color.status_offline)
        binding.tvServerName.setTextColor(color)
    }
}
