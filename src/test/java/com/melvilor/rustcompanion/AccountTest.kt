package com.melvilor.rustcompanion

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.net.URL
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@RunWith(RobolectricTestRunner::class)
class AccountTest : AppTest() {

    private val tick = Duration.ofMillis(500)

    private fun signInPage(): Pair<SteamLoginActivity, String> {
        val login = launch(SteamLoginActivity::class.java)
        login.findViewById<LinearLayout>(R.id.steamLoginButton).performClick()
        val web = login.findViewById<WebView>(R.id.steamWebView)
        assertEquals(View.VISIBLE, web.visibility)
        val openid = Uri.parse(shadowOf(web).lastLoadedUrl)
        val returnTo = openid.getQueryParameter("openid.return_to")!!
        assertTrue(returnTo, returnTo.startsWith(server.url + "api/steam_callback.php?state="))
        return login to returnTo
    }

    /** The host's part: the sign-in page navigates to the URL; true when the app kept it from the WebView. */
    private fun navigate(login: SteamLoginActivity, url: String): Boolean {
        val web = login.findViewById<WebView>(R.id.steamWebView)
        return shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, object : android.webkit.WebResourceRequest {
            override fun getUrl() = Uri.parse(url)
            override fun isForMainFrame() = true
            override fun isRedirect() = true
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        })
    }

    /** The WebView reaches the return URL and finishes loading it. */
    private fun reach(login: SteamLoginActivity, url: String) {
        navigate(login, url)
        assertEquals(View.VISIBLE, login.findViewById<View>(R.id.waitingLayout).visibility)
        val web = login.findViewById<WebView>(R.id.steamWebView)
        shadowOf(web).webViewClient.onPageFinished(web, url)
    }

    @Test fun steamSignInStoresTheSteamIdAndOpensMain() {
        val (login, returnTo) = signInPage()
        // Steam sends the player back with the claimed id; the stand-in records it for the state.
        val back = "$returnTo&openid.claimed_id=https://steamcommunity.com/openid/id/76561198000000001"
        URL(back).readText()
        reach(login, back)
        waitUntil("sign-in", tick = tick) { prefs.getString("steamid", null) != null }
        assertEquals("76561198000000001", prefs.getString("steamid", null))
        assertEquals(MainActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
    }

    @Test fun steamSignInTimesOutWithoutAReturn() {
        val (login, returnTo) = signInPage()
        reach(login, returnTo)
        waitUntil("time-out", timeoutMs = 60_000, tick = Duration.ofSeconds(1)) {
            login.findViewById<View>(R.id.steamLoginButton).visibility == View.VISIBLE
        }
        assertEquals("Login timed out. Please try again.", text(login.window.decorView, R.id.waitingText))
        assertNull(prefs.getString("steamid", null))
    }

    @Test fun intentLinksOnTheSignInPageOpenOnlyBrowsableActivities() {
        val (login, _) = signInPage()
        val app = context.packageName
        assertTrue(navigate(login, "intent://x#Intent;component=$app/.MainActivity;SEL;component=$app/.PairingActivity;end"))
        val started = shadowOf(login).nextStartedActivity
        assertNull(started.component)
        assertNull(started.selector)
        assertTrue(started.hasCategory(Intent.CATEGORY_BROWSABLE))
    }

    @Test fun aStoredSteamIdSkipsSignIn() {
        prefs.edit().putString("steamid", "76561198000000001").commit()
        val login = launch(SteamLoginActivity::class.java)
        assertEquals(MainActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
    }

    private fun selector(main: MainActivity): DialogFragment {
        main.findViewById<View>(R.id.topBar).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return main.supportFragmentManager.findFragmentByTag("server_selector") as DialogFragment
    }

    private fun rows(dialog: DialogFragment): RecyclerView =
        dialog.dialog!!.findViewById<RecyclerView>(R.id.recycler_servers).apply { measure(0, 0); layout(0, 0, 1000, 1000) }

    @Test fun linkingFromTheServerSelector() {
        DataRepository.init(context)
        val main = launch(MainActivity::class.java)
        assertEquals("Not linked", text(main.window.decorView, R.id.tvCurrentServer))
        selector(main).dialog!!.findViewById<Button>(R.id.btn_add_server).performClick()
        controller(main).pause()
        val pairing = follow(main, PairingActivity::class.java)

        val input = pairing.findViewById<EditText>(R.id.pairCodeInput)
        input.setText("ABC12")
        pairing.findViewById<Button>(R.id.linkButton).performClick()
        assertEquals("Enter the six-character code", toast())
        assertEquals(3, server.state.pair_codes.size)

        input.setText("ZZZ999")
        pairing.findViewById<Button>(R.id.linkButton).performClick()
        waitUntil("invalid code") { toast() == "Invalid or expired code" }

        input.setText("ABC123")
        pairing.findViewById<Button>(R.id.linkButton).performClick()
        waitUntil("linked") { pairing.isFinishing }
        assertEquals("Server linked!", toast())
        assertEquals("76561198000000001", prefs.getString("steamid", null))
        controller(main).resume()
        waitUntil("top bar") { text(main.window.decorView, R.id.tvCurrentServer) == "Rustopia EU Main" }
        waitUntil("home") { text(main.window.decorView, R.id.tvServerName) == "Rustopia EU Main" }
    }

    @Test fun linkingWithoutAServerIsANetworkError() {
        DataRepository.api = Retrofit.Builder().baseUrl("http://127.0.0.1:1/api/")
            .addConverterFactory(GsonConverterFactory.create()).build().create(RustApi::class.java)
        val pairing = launch(PairingActivity::class.java)
        pairing.findViewById<EditText>(R.id.pairCodeInput).setText("ABC123")
        pairing.findViewById<Button>(R.id.linkButton).performClick()
        waitUntil("network error") { toast()?.startsWith("Network error:") == true }
        assertTrue(pairing.findViewById<Button>(R.id.linkButton).isEnabled)
    }

    @Test fun selectorSwitchesAndRemovesServers() {
        link("XYZ789")
        link("ABC123")
        DataRepository.init(context)
        val main = launch(MainActivity::class.java)
        waitUntil("servers") { DataRepository.availableServers.size == 2 }

        var dialog = selector(main)
        var list = rows(dialog)
        assertEquals(View.GONE, list.getChildAt(0).findViewById<View>(R.id.iv_active).visibility)
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById<View>(R.id.iv_active).visibility)
        assertEquals(main.getColor(R.color.status_offline), list.getChildAt(0).findViewById<android.widget.TextView>(R.id.tv_server_status).currentTextColor)
        list.getChildAt(0).performClick()
        waitUntil("switched") { toast() == "Server switched" }
        assertTrue(dialog.isRemoving || dialog.dialog == null || !dialog.dialog!!.isShowing)
        waitUntil("top bar") { text(main.window.decorView, R.id.tvCurrentServer) == "Rustopia US Weekly" }
        waitUntil("home") { text(main.window.decorView, R.id.tvServerName) == "Rustopia US Weekly" }

        dialog = selector(main)
        list = rows(dialog)
        list.getChildAt(1).findViewById<View>(R.id.btn_remove).performClick()
        val confirm = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals("Remove Rustopia EU Main from your servers?", shadowOf(confirm).message.toString())
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil("removed") { toast() == "Server removed" }
        waitUntil("list") { rows(dialog).adapter!!.itemCount == 1 }

        // The stand-in no longer has server 2 for this player: a switch to it is refused.
        server.accounts.values.single().links.removeAll { it.server_id == 2 }
        rows(dialog).getChildAt(0).performClick()
        waitUntil("refused") { toast() == "Could not switch server" }
    }

    @Test fun signOutClearsEverythingAndReturnsToSignIn() {
        link()
        DataRepository.init(context)
        val main = launch(MainActivity::class.java)
        waitUntil("data") { DataRepository.serverStatus != null }
        main.findViewById<BottomNavigationView>(R.id.bottomNav).selectedItemId = R.id.nav_settings
        shadowOf(Looper.getMainLooper()).idle()
        main.findViewById<Button>(R.id.signOutButton).performClick()
        assertEquals(SteamLoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        assertTrue(main.isFinishing)
        assertNull(prefs.getString("app_token", null))
        assertNull(DataRepository.serverStatus)
        assertTrue(DataRepository.availableServers.isEmpty())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(DataRepository.serverStatus)
    }
}
