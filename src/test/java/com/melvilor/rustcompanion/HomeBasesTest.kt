/*
 * Robolectric tests of the home screen and Bases tab, driven by data that DataRepository fetches
 * from the local CompanionServer. openMain starts the repository and MainActivity, then waits
 * until the team list has rows, which shows the first poll has reached the screen. Tests that
 * expect data call link first, because without a stored token nothing is polled, as
 * withoutATokenNothingIsPolled checks.
 */
package com.melvilor.rustcompanion

import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeBasesTest : AppTest() {

    private fun openMain(): MainActivity {
        DataRepository.init(context)
        val main = launch(MainActivity::class.java)
        waitUntil("team") { main.findViewById<RecyclerView>(R.id.teamList).adapter!!.itemCount > 0 }
        return main
    }

    @Test fun homeShowsTheLinkedServerAndTeam() {
        link()
        val main = openMain()
        val root = main.window.decorView
        val name = root.findViewById<TextView>(R.id.tvServerName)
        assertEquals("Rustopia EU Main", name.text.toString())
        // An online server colours its name with status_online; the offline server in a later test
        // uses status_offline.
        assertEquals(main.getColor(R.color.status_online), name.currentTextColor)
        assertEquals("Players online: 3", text(root, R.id.playerCount))
        assertEquals("Sleepers: 1", text(root, R.id.sleeperCount))
        assertEquals("Server time: 12:05", text(root, R.id.serverTime))
        assertEquals("FPS: 60", text(root, R.id.serverFps))
        assertEquals("Rustopia EU Main", text(root, R.id.tvCurrentServer))
        val team = root.findViewById<RecyclerView>(R.id.teamList)
        // Lays the list out by hand so its first rows exist as children.
        team.measure(0, 0); team.layout(0, 0, 1000, 2000)
        assertEquals("Bandit", text(team.getChildAt(0), R.id.friendName))
        assertEquals("● Online", text(team.getChildAt(0), R.id.friendStatus))
        assertEquals("Scrapper", text(team.getChildAt(1), R.id.friendName))
        // Scrapper's row shows its last-seen line.
        assertEquals(View.VISIBLE, team.getChildAt(1).findViewById<View>(R.id.friendLastSeen).visibility)
        name.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Tapping the server name opens the server selector dialog under the tag server_selector.
        assertTrue(main.supportFragmentManager.findFragmentByTag("server_selector") != null)
    }

    @Test fun basesTabListsCupboardsWithUpkeepAndMembers() {
        link()
        val main = openMain()
        main.findViewById<BottomNavigationView>(R.id.bottomNav).selectedItemId = R.id.nav_bases
        shadowOf(Looper.getMainLooper()).idle()
        val list = main.findViewById<RecyclerView>(R.id.baseList)
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        assertEquals(2, list.adapter!!.itemCount)
        val first = list.getChildAt(0)
        assertEquals("📍 Grid: G12", text(first, R.id.baseGrid))
        assertEquals("2d 2h", text(first, R.id.baseUpkeep))
        assertEquals("3h 45m", text(list.getChildAt(1), R.id.baseUpkeep))
        first.findViewById<Button>(R.id.membersButton).performClick()
        // The members button fills the row's list with one bullet per member, joined by newlines.
        assertEquals("• RustLord\n• Bandit", text(first, R.id.membersList))
    }

    @Test fun homeFollowsTheActiveServerOnTheNextRefresh() {
        link("XYZ789")
        // Both codes end up in one account at the server, as accounts.values.single() below relies
        // on. ABC123 is linked last, so its token is the one stored.
        link("ABC123")
        val main = openMain()
        // The active server changes only at the server side, and the app sees it after its next
        // poll.
        server.accounts.values.single().active = 2
        // Ten seconds of looper time let the repository's repeating refresh run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        waitUntil("server 2") { text(main.window.decorView, R.id.tvServerName) == "Rustopia US Weekly" }
        assertEquals(main.getColor(R.color.status_offline), main.findViewById<TextView>(R.id.tvServerName).currentTextColor)
        assertEquals("Rustopia US Weekly", text(main.window.decorView, R.id.tvCurrentServer))
    }

    @Test fun withoutATokenNothingIsPolled() {
        DataRepository.init(context)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        // The real sleep gives any background call time to finish before the final idle delivers
        // its result; still nothing is stored.
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(DataRepository.serverStatus)
        assertTrue(DataRepository.availableServers.isEmpty())
    }

    @Test fun authLevelIsStoredFromTheServersAnswer() {
        link("MOD456")
        DataRepository.init(context)
        // MOD456 is expected to be stored as level 1.
        waitUntil("auth level") { prefs.getInt("auth_level", -1) == 1 }
    }
}
