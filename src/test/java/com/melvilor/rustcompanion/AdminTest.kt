/*
 * Robolectric tests of the admin tab. Each test links a pairing code at the local CompanionServer,
 * starts DataRepository and waits for the stored auth level. It then opens MainActivity on the
 * admin tab and waits for the player list to fill. The tests press the panel's buttons and check
 * the toasts, texts and visibilities that follow, using waitUntil wherever a result comes back
 * from a background call. AppTest resets the server and DataRepository before each test, so a test
 * may change accounts or the repository's api without affecting the next one.
 */
package com.melvilor.rustcompanion

import android.os.Looper
import android.text.Spanned
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.melvilor.rustcompanion.stub.CompanionServer
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@RunWith(RobolectricTestRunner::class)
class AdminTest : AppTest() {

    /**
     * Returns the activity's decor view so later lookups reach the whole screen. link stores the
     * token in prefs before DataRepository.init runs; without a token nothing is polled, and
     * auth_level would never be written.
     */
    private fun openAdmin(code: String, level: Int): View {
        link(code)
        DataRepository.init(context)
        // -1 stands for a missing key. Waiting here means MainActivity is created with the level
        // already stored.
        waitUntil("auth level") { prefs.getInt("auth_level", -1) == level }
        val main = launch(MainActivity::class.java)
        main.findViewById<BottomNavigationView>(R.id.bottomNav).selectedItemId = R.id.nav_admin
        val root = main.window.decorView
        // adapter!! may throw before the list is set up. waitUntil treats a throwing condition as
        // false and keeps polling until its 10 s timeout.
        waitUntil("players") { root.findViewById<RecyclerView>(R.id.adminPlayerList).adapter!!.itemCount > 0 }
        return root
    }

    /**
     * RecyclerView creates child rows only during layout, which Robolectric does not run here on
     * its own. The explicit 1000 x 3000 px pass makes the rows reachable through getChildAt. Rows
     * that would fall beyond 3000 px are not laid out.
     */
    private fun rows(root: View) = root.findViewById<RecyclerView>(R.id.adminPlayerList).apply { measure(0, 0); layout(0, 0, 1000, 3000) }

    private fun row(root: View, name: String): View {
        val list = rows(root)
        // first throws NoSuchElementException when no laid-out row shows that name. Each call lays
        // the list out again, so rows rebound after a refresh are found.
        return (0 until list.childCount).map { list.getChildAt(it) }.first { text(it, R.id.adminPlayerName) == name }
    }

    @Test fun playersLoadCollapseAndRefreshWithActions() {
        val root = openAdmin("ABC123", 2)
        // Three players are online at the server when the test starts, and the title carries that
        // count.
        assertEquals("Online players (3)", text(root, R.id.playerListTitle))
        root.findViewById<Button>(R.id.togglePlayersButton).performClick()
        assertEquals(View.GONE, root.findViewById<View>(R.id.adminPlayerList).visibility)
        assertEquals("Expand", text(root, R.id.togglePlayersButton))
        root.findViewById<Button>(R.id.togglePlayersButton).performClick()
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.adminPlayerList).visibility)

        assertEquals("❤️ 40  💧 80  🍖 120  ☢️ 12", text(row(root, "Bandit"), R.id.adminPlayerStats))
        // Actions go to the server in the background, so each toast is awaited rather than
        // asserted at once.
        row(root, "Bandit").findViewById<Button>(R.id.btnHeal).performClick()
        waitUntil("heal") { toast() == "heal sent" }
        row(root, "Roamer").findViewById<Button>(R.id.btnKick).performClick()
        waitUntil("kick") { toast() == "kick sent" }
        // The 30 s refresh shows what the stand-in did.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        // After the refresh the kicked Roamer is gone, so 3 becomes 2, and Bandit's healed row
        // starts with 100.
        waitUntil("refresh") { text(root, R.id.playerListTitle) == "Online players (2)" }
        assertTrue(text(row(root, "Bandit"), R.id.adminPlayerStats).startsWith("❤️ 100 "))
    }

    @Test fun moderatorsGetHealAndReviveOnlyAndNoConsole() {
        // At level 1 the kill and kick buttons and both admin-only cards are GONE rather than
        // INVISIBLE, so they take no space.
        val root = openAdmin("MOD456", 1)
        val bandit = row(root, "Bandit")
        assertEquals(View.VISIBLE, bandit.findViewById<View>(R.id.btnHeal).visibility)
        assertEquals(View.VISIBLE, bandit.findViewById<View>(R.id.btnRevive).visibility)
        assertEquals(View.GONE, bandit.findViewById<View>(R.id.btnKill).visibility)
        assertEquals(View.GONE, bandit.findViewById<View>(R.id.btnKick).visibility)
        assertEquals(View.GONE, root.findViewById<View>(R.id.consoleCard).visibility)
        assertEquals(View.GONE, root.findViewById<View>(R.id.logsCard).visibility)
    }

    @Test fun commandsAndAnnouncementsLandInTheConsoleLog() {
        val root = openAdmin("ABC123", 2)
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.consoleCard).visibility)
        // The log button's label carries the line count. Waiting for 2 lines means the first log
        // fetch has finished before anything is sent.
        waitUntil("logs") { text(root, R.id.refreshLogsButton) == "\u21bb 2 lines" }

        root.findViewById<Button>(R.id.sendCommandButton).performClick()
        // An empty command is expected to produce no toast at all, checked at once without
        // waiting.
        assertEquals(null, toast())
        root.findViewById<EditText>(R.id.consoleInput).setText("say hello")
        root.findViewById<Button>(R.id.sendCommandButton).performClick()
        waitUntil("command") { toast() == "Command sent: say hello" }
        // On success the input is cleared; in the rejected-command test it keeps its text.
        assertEquals("", root.findViewById<EditText>(R.id.consoleInput).text.toString())

        root.findViewById<Button>(R.id.sendAnnounceButton).performClick()
        // Unlike the empty command, an empty announcement shows a hint toast straight away.
        assertEquals("Enter a message first", toast())
        root.findViewById<EditText>(R.id.announceInput).setText("Wipe tonight")
        root.findViewById<Button>(R.id.sendAnnounceButton).performClick()
        waitUntil("announce") { toast() == "Announcement sent" }
        assertEquals("", root.findViewById<EditText>(R.id.announceInput).text.toString())

        root.findViewById<Button>(R.id.refreshLogsButton).performClick()
        // The command and the announcement each add one line to the two fetched at first, giving
        // 4.
        waitUntil("new logs") { text(root, R.id.refreshLogsButton) == "\u21bb 4 lines" }
        val logs = root.findViewById<TextView>(R.id.consoleLogsText).text
        assertTrue(logs.contains("[Command] RustLord: say hello"))
        assertTrue(logs.contains("[Announcement] Wipe tonight"))
        // getSpans returns the colour spans over the whole text. The first one is expected to
        // cover an entry's [Server] tag.
        val spans = (logs as Spanned).getSpans(0, logs.length, ForegroundColorSpan::class.java)
        assertEquals("[Server]", logs.subSequence(logs.getSpanStart(spans[0]), logs.getSpanEnd(spans[0])).toString())
    }

    @Test fun logFilterKeepsMatchesHighlightsThemAndSaysWhenNothingMatches() {
        val root = openAdmin("ABC123", 2)
        waitUntil("logs") { text(root, R.id.refreshLogsButton) == "\u21bb 2 lines" }
        // The filter applies as soon as the text changes, with no wait, and ignores case: OUTPOST
        // finds outpost, and the label shows the query in lower case.
        root.findViewById<EditText>(R.id.logFilterInput).setText("OUTPOST")
        val logs = root.findViewById<TextView>(R.id.consoleLogsText).text as Spanned
        // Only the one matching entry is left, and each entry ends with a blank line.
        assertEquals("(09:05:12) [Chat] Bandit: anyone at outpost?\n\n", logs.toString())
        // single() fails unless exactly one BackgroundColorSpan marks the match.
        val mark = logs.getSpans(0, logs.length, BackgroundColorSpan::class.java).single()
        assertEquals("outpost", logs.subSequence(logs.getSpanStart(mark), logs.getSpanEnd(mark)).toString())
        // The label then reads matches over total, here 1 of the 2 fetched lines.
        assertEquals("\u21bb 1 of 2 lines match \"outpost\"", text(root, R.id.refreshLogsButton))
        root.findViewById<EditText>(R.id.logFilterInput).setText("raid")
        assertEquals("No logs matching \"raid\"", text(root, R.id.consoleLogsText))
    }

    @Test fun rejectedCommandsAnnouncementsAndActionsAreReportedAsFailed() {
        val root = openAdmin("ABC123", 2)
        // The server takes the admin rights away while the panel is open, and answers 403.
        server.accounts.values.forEach { acc -> acc.links.replaceAll { CompanionServer.Link(it.server_id, 0, it.paired_at) } }
        root.findViewById<EditText>(R.id.consoleInput).setText("say hello")
        root.findViewById<Button>(R.id.sendCommandButton).performClick()
        waitUntil("command") { toast() == "Command failed" }
        // On failure the command text stays in the input, unlike the success path, which clears
        // it.
        assertEquals("say hello", root.findViewById<EditText>(R.id.consoleInput).text.toString())

        root.findViewById<EditText>(R.id.announceInput).setText("Wipe tonight")
        root.findViewById<Button>(R.id.sendAnnounceButton).performClick()
        waitUntil("announce") { toast() == "Could not send the announcement" }
        assertEquals("Wipe tonight", root.findViewById<EditText>(R.id.announceInput).text.toString())

        row(root, "Bandit").findViewById<Button>(R.id.btnHeal).performClick()
        // Player actions are refused by the same 403 and report failure with the action's name.
        waitUntil("heal") { toast() == "heal failed" }
    }

    @Test fun unreachableServerFailsTheAnnouncement() {
        val root = openAdmin("ABC123", 2)
        // The api is swapped only after the panel has loaded, so the earlier calls used the real
        // server. Only the announcement goes to port 1 on the loopback address, where nothing in
        // the test listens.
        DataRepository.api = Retrofit.Builder().baseUrl("http://127.0.0.1:1/api/")
            .addConverterFactory(GsonConverterFactory.create()).build().create(RustApi::class.java)
        root.findViewById<EditText>(R.id.announceInput).setText("Hello")
        root.findViewById<Button>(R.id.sendAnnounceButton).performClick()
        waitUntil("failure") { toast() == "Could not send the announcement" }
        // A network failure gives the same toast as a refused announcement, and the text is kept.
        assertEquals("Hello", root.findViewById<EditText>(R.id.announceInput).text.toString())
    }
}
