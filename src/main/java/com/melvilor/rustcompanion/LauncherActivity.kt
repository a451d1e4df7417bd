/*
 * Routes startup to MainActivity when a Steam ID is saved, otherwise to SteamLoginActivity, then
 * finishes itself.
 */
package com.melvilor.rustcompanion

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

class LauncherActivity : AppCompatActivity() {

    override fun attachBaseContext(newBase: Context) {
        // Any failure reading the saved language falls back to English before the context is
        // wrapped.
        val lang = try { LocaleHelper.getLanguage(newBase) } catch (e: Exception) { "en" }
        super.attachBaseContext(LocaleHelper.setLocale(newBase, lang))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val prefs = getSharedPreferences("rc_prefs", MODE_PRIVATE)
        val steamId = prefs.getString("steamid", null)
        val next = if (steamId != null) {
            MainActivity::class.java
        } else {
            SteamLoginActivity::class.java
        }
        startActivity(Intent(this, next))
        // Finishing removes this activity from the back stack, so Back from the next screen does
        // not return here.
        finish()
    }
}
