/*
 * Runs a Steam OpenID sign-in inside a WebView, then asks the app's server whether that login has
 * completed. A random state string links the two steps: it goes into the OpenID return URL and is
 * also the key for each poll. When the WebView reaches the callback URL, the screen switches to a
 * waiting view. Once that page finishes loading, a coroutine polls the server until it returns a
 * steamid or the attempts run out. A steamid that comes back is saved in "rc_prefs", and onResume
 * skips the whole flow and opens MainActivity whenever that value already exists.
 */
package com.melvilor.rustcompanion

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope

import java.net.HttpURLConnection
import java.net.URL
import java.util.UUID

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONObject

class SteamLoginActivity : AppCompatActivity() {

    /**
     * These are getters, so they are evaluated on each access and use whatever DataRepository
     * holds at that moment, not at class load.
     */
    companion object {
        private val REALM get() = DataRepository.serverUrl
        private val RETURN_BASE get() = DataRepository.apiUrl + "steam_callback.php"
        private val POLL_URL get() =
            DataRepository.apiUrl + "index.php?action=poll_steam_auth&state="
    }

    override fun attachBaseContext(newBase: Context) {
        // If reading the saved language throws, the activity falls back to "en" instead of failing
        // while its context is being set up.
        val lang = try { LocaleHelper.getLanguage(newBase) } catch (e: Exception) { "en" }
        super.attachBaseContext(LocaleHelper.setLocale(newBase, lang))
    }

    /**
     * Generated once per activity instance and sent both in the OpenID return URL and in every
     * poll, so the server's reply can be tied to this login attempt.
     */
    private val state = UUID.randomUUID().toString()
    /**
     * Held so startPolling and onSteamLoginSuccess can cancel a running poll loop, and onDestroy
     * can stop it when the screen goes away.
     */
    private var pollingJob: Job? = null

    private lateinit var steamLoginButton: LinearLayout
    private lateinit var waitingLayout: LinearLayout
    private lateinit var waitingText: TextView
    private lateinit var webView: WebView
    private lateinit var progressBar: ProgressBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_steam_login)
        supportActionBar?.hide()

        steamLoginButton = findViewById(R.id.steamLoginButton)
        waitingLayout    = findViewById(R.id.waitingLayout)
        waitingText      = findViewById(R.id.waitingText)
        webView          = findViewById(R.id.steamWebView)
        progressBar      = findViewById(R.id.webViewProgress)

        steamLoginButton.setOnClickListener { openSteamLogin() }
    }

    override fun onResume() {
        super.onResume()
        // Check if already logged in via SharedPreferences
        val prefs = getSharedPreferences("rc_prefs", MODE_PRIVATE)
        val savedSteamId = prefs.getString("steamid", null)
        // Any non-null stored value counts as logged in; finish() removes this screen so Back does
        // not lead to it again.
        if (savedSteamId != null) {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        pollingJob?.cancel()
        webView.destroy()
    }

    // ── Build Steam OpenID URL ────────────────────────────────────────────────
    private fun buildSteamUrl(): String {
        // The state is added to return_to as a query parameter, and the whole return URL is then
        // percent-encoded so its ? and = stay inside the openid.return_to value.
        val returnUrl = "${RETURN_BASE}?state=${state}"
        return "https://steamcommunity.com/openid/login" +
            "?openid.ns=http://specs.openid.net/auth/2.0" +
            "&openid.mode=checkid_setup" +
            "&openid.return_to=${Uri.encode(returnUrl)}" +
            "&openid.realm=${Uri.encode(REALM)}" +
            "&openid.identity=http://specs.openid.net/auth/2.0/identifier_select" +
            "&openid.claimed_id=http://specs.openid.net/auth/2.0/identifier_select"
    }

    // ── Open Steam login in WebView ───────────────────────────────────────────
    private fun openSteamLogin() {
        steamLoginButton.visibility = View.GONE
        webView.visibility          = View.VISIBLE
        progressBar.visibility      = View.VISIBLE

        webView.settings.apply {
            javaScriptEnabled  = true
            domStorageEnabled  = true
            userAgentString    = "Mozilla/5.0 (Linux; Android 10) AppleWebKit/537.36 Chrome/120 Mobile Safari/537.36"
        }

        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                val url = request.url.toString()
                // If we land on our callback URL, hide WebView and show the waiting state
                if (url.startsWith(RETURN_BASE)) {
                    webView.visibility     = View.GONE
                    progressBar.visibility = View.GONE
                    waitingLayout.visibility = View.VISIBLE
                    waitingText.text = "Verifying Steam login…"
                    return false // let the page load, polling starts when it finishes
                }
                // Hand steammobile:// and intent:// links to other apps, as browsable intents with
                // no component or selector, so a page cannot open this app's own screens
                if (url.startsWith("steammobile://") || url.startsWith("intent://")) {
                    try {
                        val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME).apply {
                            addCategory(Intent.CATEGORY_BROWSABLE); component = null; selector = null
                        }
                        startActivity(intent)
                    } catch (_: Exception) {}
                    return true // block in WebView
                }
                return false
            }

            override fun onPageFinished(view: WebView, url: String) {
                progressBar.visibility = View.GONE
                // Polling waits until the callback page has finished loading, rather than starting
                // when the URL is first intercepted.
                if (url.startsWith(RETURN_BASE)) {
                    startPolling()
                }
            }
        }

        webView.loadUrl(buildSteamUrl())
    }

    // ── Poll server for session ───────────────────────────────────────────────
    private fun startPolling() {
        // Cancelling any earlier job first keeps at most one poll loop running if onPageFinished
        // fires again for the callback URL.
        pollingJob?.cancel()
        pollingJob = lifecycleScope.launch {
            delay(1000)
            // Worst case before the timeout message: 1 s of initial delay plus 30 attempts, each
            // followed by a 2 s pause, which gives 61 s plus the time each request takes (up to 5
            // s to connect and 5 s to read).
            repeat(30) {
                val steamId = checkSteamAuth()
                if (steamId != null) {
                    withContext(Dispatchers.Main) { onSteamLoginSuccess(steamId) }
                    return@launch
                }
                delay(2000)
            }
            // Polling timed out
            withContext(Dispatchers.Main) {
                waitingText.text = "Login timed out. Please try again."
                steamLoginButton.visibility = View.VISIBLE
                waitingLayout.visibility    = View.GONE
            }
        }
    }

    /**
     * Any failure, such as a network error, an error status, a body that is not JSON or a missing
     * steamid, yields null, which the loop treats as not found yet.
     */
    private suspend fun checkSteamAuth(): String? = withContext(Dispatchers.IO) {
        try {
            val url  = URL("${POLL_URL}${state}")
            val conn = url.openConnection() as HttpURLConnection
            conn.requestMethod = "GET"
            conn.connectTimeout = 5000
            conn.readTimeout    = 5000
            val body = conn.inputStream.bufferedReader().use { it.readText() }
            val json = JSONObject(body)
            // optBoolean gives false when "found" is absent, so only an explicit true reads
            // steamid; getString throws if steamid is missing, and the catch below turns that into
            // null.
            if (json.optBoolean("found")) json.getString("steamid") else null
        } catch (e: Exception) {
            null
        }
    }

    fun onSteamLoginSuccess(steamId: String) {
        // Stops the poll loop. apply() writes to disk later, but the new value is readable in
        // memory at once, so a later onResume already sees the steamid.
        pollingJob?.cancel()
        // Save steamid to SharedPreferences
        getSharedPreferences("rc_prefs", MODE_PRIVATE)
            .edit()
            .putString("steamid", steamId)
            .apply()

        Toast.makeText(this, "✅ Steam login successful!", Toast.LENGTH_SHORT).show()
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }
}
