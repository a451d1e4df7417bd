/*
 * Runs the admin screen: it polls the online player list every 30 seconds, sends console commands
 * and announcements, and shows console logs that can be filtered. onViewCreated reads the token
 * and auth level from shared preferences first, because every network method returns early without
 * a token. It then wires the listeners and starts the polling chain, which onResume, onPause and
 * onDestroyView restart or cancel. Each Retrofit reply arrives on the main thread and checks
 * isAdded before touching views. cachedPlayers feeds the adapter and title, and allLogLines feeds
 * applyFilter, so filtering never refetches.
 */
package com.melvilor.rustcompanion

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

class AdminFragment : Fragment() {

    private lateinit var adminPlayerList: RecyclerView
    private lateinit var consoleCard: CardView
    private lateinit var logsCard: CardView
    private lateinit var consoleInput: EditText
    private lateinit var sendCommandButton: Button
    private lateinit var refreshLogsButton: Button
    private lateinit var consoleLogsText: TextView

    private lateinit var togglePlayersButton: Button
    private lateinit var playerListTitle: TextView
    private lateinit var adminAdapter: AdminPlayerAdapter
    /**
     * Starts expanded each time the fragment instance is created; the toggle button flips it and
     * hides or shows the list with GONE.
     */
    private var isCollapsed = false
    /**
     * Held on the fragment rather than the view, so a recreated view can show the last list before
     * the next reply.
     */
    private var cachedPlayers: List<AdminPlayerResponse> = emptyList()

    private lateinit var announceCard: CardView
    private lateinit var announceInput: EditText
    private lateinit var sendAnnounceButton: Button

    private lateinit var logFilterInput: EditText
    private lateinit var logFilterButton: Button
    /**
     * Unfiltered lines from the last successful log load; applyFilter derives the displayed text
     * from this each time.
     */
    private var allLogLines: List<String> = emptyList()

    /**
     * Bound to the main looper, so the runnable runs on the UI thread and can touch views.
     */
    private val refreshHandler = Handler(Looper.getMainLooper())
    private val REFRESH_MS = 30_000L
    private val refreshRunnable = object : Runnable {
        override fun run() {
            loadPlayers()
            // Reposts itself right after enqueuing, not after the reply, so ticks stay 30 s apart
            // however long requests take; the chain runs until removeCallbacks.
            refreshHandler.postDelayed(this, REFRESH_MS)
        }
    }

    private var appToken: String? = null
    /**
     * Defaults to 0 when not stored; level 2 or above unlocks the console and logs cards, and the
     * adapter also receives it.
     */
    private var authLevel: Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_admin, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        adminPlayerList = view.findViewById(R.id.adminPlayerList)
        consoleCard = view.findViewById(R.id.consoleCard)
        logsCard = view.findViewById(R.id.logsCard)
        consoleInput = view.findViewById(R.id.consoleInput)
        sendCommandButton = view.findViewById(R.id.sendCommandButton)
        refreshLogsButton = view.findViewById(R.id.refreshLogsButton)
        consoleLogsText = view.findViewById(R.id.consoleLogsText)
        togglePlayersButton = view.findViewById(R.id.togglePlayersButton)
        playerListTitle = view.findViewById(R.id.playerListTitle)

        // Must run before the adapter is built and before any load, since both use appToken and
        // authLevel.
        val prefs = requireContext().getSharedPreferences("rc_prefs", Context.MODE_PRIVATE)
        appToken = prefs.getString("app_token", null)
        authLevel = prefs.getInt("auth_level", 0)

        logFilterInput = view.findViewById(R.id.logFilterInput)
        logFilterButton = view.findViewById(R.id.logFilterButton)

        logFilterButton.setOnClickListener { applyFilter() }

        logFilterInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Each edit reruns the filter; before any logs load, this shows the empty-log message.
            override fun afterTextChanged(s: Editable?) { applyFilter() }
        })

        refreshLogsButton.setOnClickListener {
            refreshLogsButton.text = "Refresh"
            loadLogs()
        }

// Player list
        adminAdapter = AdminPlayerAdapter(
            cachedPlayers, authLevel, appToken, DataRepository.api
        )
        adminPlayerList.layoutManager = LinearLayoutManager(requireContext())
        adminPlayerList.adapter = adminAdapter

        // Below level 2 the console and logs cards keep whatever visibility the layout gives them,
        // and logs are not fetched.
        if (authLevel >= 2) {
            consoleCard.visibility = View.VISIBLE
            logsCard.visibility = View.VISIBLE
            loadLogs()
        }

        togglePlayersButton.setOnClickListener {
            isCollapsed = !isCollapsed
            adminPlayerList.visibility = if (isCollapsed) View.GONE else View.VISIBLE
            togglePlayersButton.text = if (isCollapsed) getString(R.string.expand) else getString(R.string.collapse)
        }

// Show cached data immediately
        if (cachedPlayers.isNotEmpty()) {
            adminAdapter.update(cachedPlayers)
            updateTitle()
        }

        // Fetches at once, then schedules the first 30 s tick; onResume removes and reposts that
        // tick so only one chain exists.
        loadPlayers()
        refreshHandler.postDelayed(refreshRunnable, REFRESH_MS)

        sendCommandButton.setOnClickListener {
            val cmd = consoleInput.text.toString().trim()
            // Blank or whitespace-only input is ignored without feedback.
            if (cmd.isEmpty()) return@setOnClickListener
            sendCommand(cmd)
        }

        refreshLogsButton.setOnClickListener { loadLogs() }

        announceCard = view.findViewById(R.id.announceCard)
        announceInput = view.findViewById(R.id.announceInput)
        sendAnnounceButton = view.findViewById(R.id.sendAnnounceButton)

        // Shown for every auth level, unlike the console and logs cards.
        announceCard.visibility = View.VISIBLE
        sendAnnounceButton.setOnClickListener { sendAnnouncement() }
    }

    private fun sendAnnouncement() {
        val msg = announceInput.text.toString().trim()
        if (msg.isEmpty()) {
            Toast.makeText(requireContext(), getString(R.string.announce_empty),
                Toast.LENGTH_SHORT).show()
            return
        }
        // Returns silently when the token or API is missing; the button has not been disabled yet,
        // so it stays usable.
        val token = appToken ?: return
        val api = DataRepository.api ?: return
        // Disabled while the request is in flight so repeated taps cannot send duplicates; both
        // callbacks re-enable it.
        sendAnnounceButton.isEnabled = false
        sendAnnounceButton.text = "Sending..."
        api.appServerNotify(token, ServerNotifyRequest(msg)).enqueue(
            object : Callback<StatusResponse> {
                override fun onResponse(call: Call<StatusResponse>, response: Response<StatusResponse>) {
                    // The reply can arrive after the fragment is detached, when requireContext
                    // would throw.
                    if (!isAdded) return
                    // Retrofit calls onResponse for any HTTP reply; an error status is a failure
                    // and keeps the text.
                    if (!response.isSuccessful) return onFailure(call, HttpException(response))
                    sendAnnounceButton.isEnabled = true
                    sendAnnounceButton.text = getString(R.string.send_announce)
                    announceInput.text.clear()
                    Toast.makeText(requireContext(),
                        getString(R.string.announce_sent, 0),
                        Toast.LENGTH_SHORT).show()
                }
                override fun onFailure(call: Call<StatusResponse>, t: Throwable) {
                    if (!isAdded) return
                    sendAnnounceButton.isEnabled = true
                    sendAnnounceButton.text = getString(R.string.send_announce)
                    Toast.makeText(requireContext(),
                        getString(R.string.announce_failed),
                        Toast.LENGTH_SHORT).show()
                }
            }
        )
    }

    override fun onResume() {
        super.onResume()
        if (cachedPlayers.isNotEmpty()) {
            adminAdapter.update(cachedPlayers)
        }
        // Avoid a second refresh chain when onViewCreated already scheduled one
        refreshHandler.removeCallbacks(refreshRunnable)
        refreshHandler.postDelayed(refreshRunnable, REFRESH_MS)
    }

    override fun onPause() {
        super.onPause()
        // Stops polling while the screen is not in the foreground; onResume restarts it.
        refreshHandler.removeCallbacks(refreshRunnable)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        refreshHandler.removeCallbacks(refreshRunnable)
    }

    private fun updateTitle() {
        val count = cachedPlayers.size
        playerListTitle.text = getString(R.string.online_players, count)
    }

    private fun loadPlayers() {
        val token = appToken ?: return
        val api = DataRepository.api ?: return
        api.adminPlayers(token, EmptyBody()).enqueue(object : Callback<List<AdminPlayerResponse>> {
            override fun onResponse(call: Call<List<AdminPlayerResponse>>, response: Response<List<AdminPlayerResponse>>) {
                if (!isAdded) return
                // A missing body, as on an HTTP error status, clears the list, so the title then
                // shows 0 players.
                cachedPlayers = response.body() ?: emptyList()
                adminAdapter.update(cachedPlayers)
                updateTitle()
            }
            // On a network failure the previous list and title stay as they are.
            override fun onFailure(call: Call<List<AdminPlayerResponse>>, t: Throwable) {}
        })
    }

    private fun loadLogs() {
        val token = appToken ?: return
        val api = DataRepository.api ?: return
        consoleLogsText.text = "Loading..."
        api.consoleLogs(token, EmptyBody()).enqueue(object : Callback<ConsoleLogResponse> {
            override fun onResponse(call: Call<ConsoleLogResponse>, response: Response<ConsoleLogResponse>) {
                if (!isAdded) return
                val lines = response.body()?.lines ?: emptyList()
                // An empty reply also clears allLogLines, so a later filter edit does not bring
                // back old lines.
                if (lines.isEmpty()) {
                    consoleLogsText.text = "No logs in last 24 hours"
                    allLogLines = emptyList()
                    return
                }
                allLogLines = lines
                applyFilter()
            }
            override fun onFailure(call: Call<ConsoleLogResponse>, t: Throwable) {
                if (!isAdded) return
                consoleLogsText.text = "Failed to load logs"
            }
        })
    }

    private fun applyFilter() {
        if (!isAdded) return
        // Both query and lines are lowercased, so "Kill" matches "kill" and "KILL".
        val query = logFilterInput.text.toString().trim().lowercase()
        val filterActive = query.isNotEmpty()
        val filtered = if (filterActive) {
            allLogLines.filter { it.lowercase().contains(query) }
        } else {
            allLogLines
        }

        // Separates an empty log from a filter with no matches; for example, the query "xyz" over
        // 50 lines shows No logs matching "xyz".
        if (filtered.isEmpty()) {
            consoleLogsText.text = if (filterActive) "No logs matching \"$query\"" else "No logs in last 24 hours"
            return
        }

        val sb = SpannableStringBuilder()
        // Matches from an opening bracket to the first closing one; "[12:00] [Chat] hi" gives the
        // two matches "[12:00]" and "[Chat]".
        val bracketRegex = Regex("""\[[^\]]*\]""")
        for (line in filtered) {
            // The blank-line separator is added before spans are set, so match offsets refer to
            // the same text that is appended.
            val text = line + "\n\n"
            val span = SpannableString(text)
            // Regex ranges have an inclusive last index, so the span end is last + 1; "[Chat]" at
            // 0..5 colours offsets 0 to 6 exclusive.
            bracketRegex.findAll(text).forEach { match ->
                span.setSpan(
                    ForegroundColorSpan(0xFF4CAF50.toInt()),
                    match.range.first, match.range.last + 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            if (filterActive) {
                val lowerText = text.lowercase()
                // Advances by one from each hit, so overlapping hits are all highlighted: "aa" in
                // "aaa" marks offsets 0 and 1.
                var idx = lowerText.indexOf(query)
                while (idx >= 0) {
                    span.setSpan(
                        BackgroundColorSpan(0xFFFFEB3B.toInt()),
                        idx, idx + query.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    idx = lowerText.indexOf(query, idx + 1)
                }
            }
            sb.append(span)
        }
        consoleLogsText.text = sb
        // For example, 3 of 120 lines match "kill" while filtering, or 120 lines without a filter;
        // the count is shown on the refresh button.
        val summary = if (filterActive) "${filtered.size} of ${allLogLines.size} lines match \"$query\"" else "${filtered.size} lines"
        refreshLogsButton.text = "\u21bb $summary"
    }

    private fun sendCommand(cmd: String) {
        val token = appToken ?: return
        val api = DataRepository.api ?: return
        api.adminCommand(token, AdminCommandRequest(cmd)).enqueue(object : Callback<StatusResponse> {
            override fun onResponse(call: Call<StatusResponse>, response: Response<StatusResponse>) {
                if (!isAdded) return
                // Retrofit delivers HTTP error statuses to onResponse, so they are routed to
                // onFailure to show the failure toast.
                if (!response.isSuccessful) return onFailure(call, HttpException(response))
                // The input is cleared only on success, so a failed command stays in the field to
                // retry.
                consoleInput.text.clear()
                Toast.makeText(requireContext(), getString(R.string.command_sent, cmd), Toast.LENGTH_SHORT).show()
            }
            override fun onFailure(call: Call<StatusResponse>, t: Throwable) {
                if (!isAdded) return
                Toast.makeText(requireContext(), getString(R.string.command_failed), Toast.LENGTH_SHORT).show()
            }
        })
    }
}
