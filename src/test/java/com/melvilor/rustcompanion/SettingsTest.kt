/*
 * Tests the Settings screen and the data the splash preloads: profile name and avatar, the name
 * rule, the update banner, notification prefs, save failures, language choice and the update
 * check. openSettings initialises DataRepository, launches MainActivity, selects the settings tab
 * and drains the main looper so the fragment is in place. Most tests shape the stub server's
 * replies by editing server.state or accounts before opening the screen.
 */
package com.melvilor.rustcompanion

import android.app.AlertDialog
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.Switch
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.time.Duration
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@RunWith(RobolectricTestRunner::class)
class SettingsTest : AppTest() {

    private fun openSettings(): View {
        // Called before every launch, including reopens within one test.
        DataRepository.init(context)
        val main = launch(MainActivity::class.java)
        main.findViewById<BottomNavigationView>(R.id.bottomNav).selectedItemId = R.id.nav_settings
        // Runs the fragment change posted by the tab selection before views are looked up.
        shadowOf(Looper.getMainLooper()).idle()
        return main.window.decorView
    }

    /**
     * Edits the first player of the first seeded server; the tests below expect this name to reach
     * the profile.
     */
    private fun playerName(name: String) { server.state.servers[0].players[0].display_name = name }

    @Test fun profileShowsSteamIdNameAndRoundAvatar() {
        link()
        val root = openSettings()
        assertEquals("Steam ID: 76561198000000001", text(root, R.id.steamIdText))
        waitUntil("name") { text(root, R.id.steamNameText) == "RustLord" }
        // A BitmapDrawable only appears once the avatar has been downloaded and decoded, hence the
        // shorter polling tick.
        waitUntil("avatar", tick = Duration.ofMillis(50)) { root.findViewById<ImageView>(R.id.steamAvatar).drawable is BitmapDrawable }
        assertEquals("RustLord", prefs.getString("steam_name", null))
    }

    /**
     * Worked cases: "1234567" (all digits) with no cached name shows "Unknown player"; "Ace"
     * (short) with "OldName" cached keeps "OldName".
     */
    @Test fun nameRuleKeepsTheCachedNameForShortOrNumericNames() {
        link()
        playerName("1234567")
        var root = openSettings()
        Thread.sleep(300)
        // The avatar arriving is used as the sign that the profile reply has been handled.
        waitUntil("reply") { DataRepository.avatarBitmap != null }
        assertEquals("Unknown player", text(root, R.id.steamNameText))
        playerName("Ace")
        // commit writes synchronously, so the cached name is in place before the screen reopens.
        prefs.edit().putString("steam_name", "OldName").commit()
        root = openSettings()
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("OldName", text(root, R.id.steamNameText))
    }

    @Test fun splashPreloadsProfileAndPendingUpdate() {
        link()
        // The stub reports 1.1, which the app must treat as newer than itself for the banner to
        // show.
        server.state.version = "1.1"
        launch(SplashActivity::class.java)
        waitUntil("preload", tick = Duration.ofMillis(50)) {
            DataRepository.steamName == "RustLord" && DataRepository.avatarBitmap != null && DataRepository.pendingUpdateVersion == "1.1"
        }
        val main = launch(MainActivity::class.java)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.updateBanner).visibility)
        assertEquals("Version 1.1 is available", text(main.window.decorView, R.id.updateBannerText))
        main.findViewById<Button>(R.id.updateBannerBtn).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.fragmentContainer) is SettingsFragment)

        // The pending version lives in DataRepository, so a fresh MainActivity still shows the
        // banner until it is closed.
        val dismissed = launch(MainActivity::class.java)
        dismissed.findViewById<View>(R.id.updateBannerClose).performClick()
        assertEquals(View.GONE, dismissed.findViewById<View>(R.id.updateBanner).visibility)
        assertEquals(null, DataRepository.pendingUpdateVersion)
    }

    @Test fun notificationPrefsLoadSaveAndSurviveAReopen() {
        link()
        // 0 on the server means off; the switch must follow it once the prefs load.
        server.accounts.values.single().prefs["notif_raid_alert"] = 0
        var root = openSettings()
        waitUntil("server prefs") { !root.findViewById<Switch>(R.id.switchRaidAlert).isChecked }
        // Values the server lacks count as on.
        assertTrue(root.findViewById<Switch>(R.id.switchWipeComplete).isChecked)

        root.findViewById<Switch>(R.id.switchUpkeepLow).isChecked = false
        root.findViewById<Button>(R.id.saveNotifButton).performClick()
        waitUntil("saved") { toast() == "Notification settings saved" }
        // Only the switch changed goes to 0; the untouched wipe switch is sent as 1, and the
        // choice is also stored locally.
        assertEquals(0, server.accounts.values.single().prefs["notif_upkeep_low"])
        assertEquals(1, server.accounts.values.single().prefs["notif_wipe_complete"])
        assertFalse(prefs.getBoolean("notif_upkeep_low", true))

        // The local value is set back to on, yet the reopened screen must show off, so the
        // server's value wins on load.
        prefs.edit().putBoolean("notif_upkeep_low", true).commit()
        root = openSettings()
        waitUntil("kept") { !root.findViewById<Switch>(R.id.switchUpkeepLow).isChecked }
    }

    @Test fun savingNeedsALinkAndAReachableServer() {
        var root = openSettings()
        root.findViewById<Button>(R.id.saveNotifButton).performClick()
        // Without a link the save is refused at once, with no request made.
        assertEquals("Link a server first", toast())

        link()
        root = openSettings()
        // Points the API at port 1 on loopback, where nothing is expected to listen, so the save
        // request fails.
        DataRepository.api = Retrofit.Builder().baseUrl("http://127.0.0.1:1/api/")
            .addConverterFactory(GsonConverterFactory.create()).build().create(RustApi::class.java)
        root.findViewById<Button>(R.id.saveNotifButton).performClick()
        waitUntil("failed") { toast() == "Could not save notification settings" }
    }

    @Test fun languageChoiceIsSavedSentAndShown() {
        link()
        val root = openSettings()
        root.findViewById<Button>(R.id.languageButton).performClick()
        val picker = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals(listOf("English", "Español", "Deutsch", "中文", "日本語", "Русский"),
            shadowOf(picker).items.map { it.toString() })
        // Index 1 is "Español"; it must be stored as "es" and sent to the server.
        shadowOf(picker).clickOnItem(1)
        assertEquals("es", prefs.getString("language", null))
        waitUntil("sent") { server.accounts.values.single().language == "es" }

        val spanish = launch(MainActivity::class.java)
        // A newly launched activity must pick up the stored language, shown by the Spanish label
        // of the home tab.
        assertEquals("Inicio", spanish.findViewById<BottomNavigationView>(R.id.bottomNav).menu.findItem(R.id.nav_home).title)
    }

    @Test fun anUnsupportedDeviceLanguageFallsBackToEnglish() {
        val device = Locale.getDefault()
        try {
            Locale.setDefault(Locale.FRENCH)
            // French is not among the choices, so it falls back to "en"; German is, so it stays
            // "de".
            assertEquals("en", LocaleHelper.getLanguage(context))
            Locale.setDefault(Locale.GERMAN)
            assertEquals("de", LocaleHelper.getLanguage(context))
        } finally {
            // Restores the JVM default so later tests are not run under another locale.
            Locale.setDefault(device)
        }
    }

    @Test fun updateCheckPadsVersionsAndRejectsASmallDownload() {
        server.state.version = "1.0"
        var root = openSettings()
        waitUntil("check") { text(root, R.id.checkUpdateButton) == "Check for update" }
        // The server's "1.0" is shown as "1.0.0" and counts as equal to the app's version.
        assertEquals("Version 1.0.0, up to date", text(root, R.id.updateStatusText))

        server.state.version = "1.0.1"
        // 1000 bytes is served as the update package; the download must be rejected, a toast shown
        // and the button enabled again.
        server.apkBytes = ByteArray(1000)
        root = openSettings()
        waitUntil("update") { text(root, R.id.checkUpdateButton) == "Update now" }
        assertEquals("Version 1.0.1 is available", text(root, R.id.updateStatusText))
        root.findViewById<Button>(R.id.checkUpdateButton).performClick()
        waitUntil("download", tick = Duration.ofMillis(50)) { text(root, R.id.updateStatusText) == "Download failed" }
        assertNotNull(toast())
        assertTrue(root.findViewById<Button>(R.id.checkUpdateButton).isEnabled)
    }
}
