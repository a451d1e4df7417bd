/*
 * Shows an animated SVG splash for three seconds, then opens the main screen if a steamid is
 * saved, or the login screen if not. Before that it clears static session fields and, when an app
 * token is saved, queues background preloads on a two-thread pool. The preloads are the map image,
 * the avatar and persona name, and a server version check. Each result is posted to the main
 * looper and written into static fields of MapFragment and DataRepository, which later screens
 * read. DataRepository.init runs before the preloads because they read DataRepository.api.
 */
package com.melvilor.rustcompanion

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import java.io.File
import java.io.FileOutputStream
import java.net.URL
import java.util.concurrent.Executors

class SplashActivity : AppCompatActivity() {

    // Holds the delayed jump to the next screen, so leaving the splash can cancel it.
    private val navHandler = Handler(Looper.getMainLooper())

    override fun attachBaseContext(newBase: Context) {
        // If reading the saved language throws, the activity falls back to "en", so the locale is
        // still set before any resource is loaded.
        val lang = try { LocaleHelper.getLanguage(newBase) } catch (_: Exception) { "en" }
        super.attachBaseContext(LocaleHelper.setLocale(newBase, lang))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        supportActionBar?.hide()

        // Сброс
        MapFragment.sessionMapBitmap = null
        // Clearing these statics on each launch means later screens only see a bitmap and URL
        // delivered by this run's preload.
        MapFragment.sessionMapUrl = ""
        DataRepository.avatarBitmap = null

        // WebView с SVG
        val webView = findViewById<WebView>(R.id.splashWebView)
        webView.settings.javaScriptEnabled = true
        // A transparent background lets the layout behind the WebView show through around the SVG.
        webView.setBackgroundColor(Color.TRANSPARENT)
        // A plain WebViewClient keeps any navigation inside this WebView instead of passing it to
        // another app.
        webView.webViewClient = WebViewClient()

        // The gear group is centred by translate(256 256) and turns a full circle every six
        // seconds without end; the gradient fills the "RC" text.
        val svgHtml = """
<!DOCTYPE html>
<html>
<head>
<style>
    body { margin:0; padding:0; background:transparent; display:flex; align-items:center; justify-content:center; height:100vh; }
    svg { width:100%; height:100%; }
</style>
</head>
<body>
<svg xmlns="http://www.w3.org/2000/svg" width="512" height="512" viewBox="0 0 512 512">
<defs>
<linearGradient id="rust" x1="0%" y1="0%" x2="0%" y2="100%">
<stop offset="0%" stop-color="#ff8a3c"/>
<stop offset="100%" stop-color="#b33b00"/>
</linearGradient>
</defs>
<g transform="translate(256 256)">
<g>
<animateTransform attributeName="transform" type="rotate" from="0" to="360" dur="6s" repeatCount="indefinite"/>
<circle r="55" fill="#ff6a00"/>
<circle r="18" fill="#111111"/>
<path d="M0,-18 L14,-55 A55,55 0 0 1 46,-14 Z" fill="#111111"/>
<path d="M16,10 L50,24 A55,55 0 0 1 0,55 Z" fill="#111111"/>
<path d="M-16,10 L0,55 A55,55 0 0 1 -50,24 Z" fill="#111111"/>
</g>
</g>
<text x="256" y="390" font-size="110" font-family="Impact, Arial Black, sans-serif" text-anchor="middle" fill="url(#rust)">RC</text>
</svg>
</body>
</html>
""".trimIndent()

        // The markup is passed inline, so the splash draws without reading a file or page.
        webView.loadDataWithBaseURL(null, svgHtml, "text/html", "UTF-8", null)

        // Инициализируем DataRepository (нужен для API вызовов)
        DataRepository.init(this)

        // The same prefs file also receives the map cache keys that the preload writes.
        val prefs    = getSharedPreferences("rc_prefs", MODE_PRIVATE)
        val token    = prefs.getString("app_token", null)
        val steamId  = prefs.getString("steamid", null)

        // Запускаем предзагрузки в фоне пока сплэш на экране
        if (token != null) {
            // Without a token no preload runs, and MapFragment and DataRepository keep the nulls
            // set above.
            preloadMapAndAvatar(token, steamId, prefs)
        }

        // Навигация через 3 секунды
        navHandler.postDelayed({
            // Only steamId picks the next screen, whether or not the preloads have finished; later
            // results still land in the static fields, since they are posted to the main looper
            // rather than to this activity.
            if (steamId != null) {
                startActivity(Intent(this, MainActivity::class.java))
            } else {
                startActivity(Intent(this, SteamLoginActivity::class.java))
            }
            finish()
        }, 3000)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Back or a recreation ends this splash; only a live one opens the next screen.
        navHandler.removeCallbacksAndMessages(null)
    }

    private fun preloadMapAndAvatar(token: String, steamId: String?, prefs: SharedPreferences) {
        // Two threads serve up to three tasks, so the version check waits in the queue until the
        // map or avatar task ends.
        val executor = Executors.newFixedThreadPool(2)
        val handler  = Handler(Looper.getMainLooper())

        // ── Карта ──────────────────────────────────────────────
        executor.execute {
            try {
                val api = DataRepository.api ?: return@execute
                val response = api.mapUrl(token, EmptyBody()).execute()
                val body = response.body() ?: return@execute
                val newUrl  = body.map_url ?: return@execute
                // A missing seed becomes -1, which the cache check below never accepts, so the map
                // is downloaded.
                val newSeed = body.map_seed ?: -1
                if (newUrl.isEmpty()) return@execute

                val savedUrl  = prefs.getString("cached_map_url", "")
                val savedSeed = prefs.getInt("cached_map_seed", -1)
                // The fixed file name means each download overwrites the previous map.
                val cacheFile = File(applicationContext.cacheDir, "map_cache.jpg")

                // Если сид то же и файл есть — используем кэш
                if (savedSeed == newSeed && savedSeed != -1 && savedUrl == newUrl && cacheFile.exists()) {
                    val bmp = BitmapFactory.decodeFile(cacheFile.absolutePath)
                    if (bmp != null) {
                        handler.post {
                            MapFragment.sessionMapBitmap = bmp
                            MapFragment.sessionMapUrl    = newUrl
                        }
                        return@execute
                    }
                }

                // Скачиваем новую
                val bmp = URL(newUrl).openStream().use { BitmapFactory.decodeStream(it) } ?: return@execute
                try {
                    // A failed cache write is swallowed but the bitmap is still posted; the prefs
                    // keys are updated only after the file is written.
                    FileOutputStream(cacheFile).use { bmp.compress(Bitmap.CompressFormat.JPEG, 90, it) }
                    prefs.edit().putString("cached_map_url", newUrl).putInt("cached_map_seed", newSeed).apply()
                } catch (_: Exception) {}

                handler.post {
                    MapFragment.sessionMapBitmap = bmp
                    MapFragment.sessionMapUrl    = newUrl
                }
            } catch (_: Exception) {}
        }

        // ── Аватарка ───────────────────────────────────────────
        if (steamId != null) {
            executor.execute {
                try {
                    val steamApiKey = "YOUR_STEAM_API_KEY"
                    val steamApiUrl = DataRepository.steamApiUrl + "ISteamUser/GetPlayerSummaries/v2/" +
                            "?key=$steamApiKey&steamids=$steamId"
                    // The reply is searched as plain text, and only the first occurrence of each
                    // field is taken.
                    val json = URL(steamApiUrl).readText()

                    val avatarTag  = "\"avatarfull\":\""
                    val avatarIdx  = json.indexOf(avatarTag)
                    // The value runs from just after the opening quote to the next quote, and
                    // escaped slashes are restored, e.g. a\/b.jpg becomes a/b.jpg.
                    val avatarUrl  = if (avatarIdx > 0) {
                        val start = avatarIdx + avatarTag.length
                        val end   = json.indexOf("\"", start)
                        if (end > start) json.substring(start, end).replace("\\/", "/") else null
                    } else null

                    val nameTag      = "\"personaname\":\""
                    val nameIdx      = json.indexOf(nameTag)
                    // The name is cut out the same way, without unescaping.
                    val personaName  = if (nameIdx > 0) {
                        val start = nameIdx + nameTag.length
                        val end   = json.indexOf("\"", start)
                        if (end > start) json.substring(start, end) else null
                    } else null

                    if (avatarUrl != null) {
                        val bmp = URL(avatarUrl).openStream().use { BitmapFactory.decodeStream(it) }
                        if (bmp != null) {
                            // The avatar and the name are posted separately, so either one can
                            // arrive without the other.
                            handler.post { DataRepository.avatarBitmap = bmp }
                        }
                    }
                    if (personaName != null) {
                        handler.post { DataRepository.steamName = personaName }
                    }
                } catch (_: Exception) {}
            }
        }
        // ── Проверка обновлений ────────────────────────────────
        executor.execute {
            try {
                val api = DataRepository.api ?: return@execute
                // The version check does not use the token, only the shared api instance.
                val body = api.appVersion().execute().body() ?: return@execute
                val serverVersion = body.version ?: return@execute
                val current = packageManager
                    .getPackageInfo(packageName, 0).versionName ?: return@execute
                // Example: server "1.2" and installed "1.2.0" both normalize to "1.2.0", so there
                // is no update. Any difference, older or newer, is recorded as pending.
                if (normalizeVersion(serverVersion) != normalizeVersion(current)) {
                    handler.post {
                        DataRepository.pendingUpdateVersion = serverVersion
                        // apk_url is stored as received, even when null.
                        DataRepository.pendingUpdateUrl = body.apk_url
                    }
                }
            } catch (_: Exception) {}
        }
        // The queued tasks still run; the threads end after them.
        executor.shutdown()
    }

    /**
     * Pads one- or two-part versions to three parts, so "2" becomes "2.0.0". Three or more parts
     * are returned only trimmed.
     */
    private fun normalizeVersion(v: String): String {
        val parts = v.trim().split(".")
        return when (parts.size) {
            1 -> "${parts[0]}.0.0"
            2 -> "${parts[0]}.${parts[1]}.0"
            else -> v.trim()
        }
    }

}
