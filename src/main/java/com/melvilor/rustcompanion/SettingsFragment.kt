/*
 * Drives the settings screen, which shows the Steam profile, seven notification toggles, a
 * language picker, sign-out and an in-app updater. onViewCreated first fills every view from
 * SharedPreferences and the DataRepository caches. When an app token is stored, it then refreshes
 * the profile and notification toggles through Retrofit calls whose callbacks write back to both
 * the views and the prefs. The updater runs checkForUpdate, whose button then triggers
 * downloadAndInstall on a worker thread; that checks the APK's signature before handing it to the
 * system installer. Each asynchronous callback checks isAdded before touching views.
 */
package com.melvilor.rustcompanion

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

/**
 * Every view reference below is bound in onViewCreated, so none may be read before it runs; state
 * that outlives the view lives only in SharedPreferences and DataRepository.
 */
class SettingsFragment : Fragment() {

    /**
     * Opened on the private "rc_prefs" file, which holds the token, Steam identity and notif_*
     * toggles; sign-out clears all of it.
     */
    private lateinit var prefs: SharedPreferences
    /**
     * Read once when the view is created. Null means no account is linked, which skips the profile
     * and notification fetches and makes saving show a not-linked toast.
     */
    private var appToken: String? = null

    // Profile views
    private lateinit var steamAvatar: ImageView
    private lateinit var steamNameText: TextView
    private lateinit var steamIdText: TextView

    private lateinit var languageButton: Button
    private lateinit var languageText: TextView

    // Sign out button
    private lateinit var signOutButton: Button

    /**
     * Each switch mirrors one notif_* key in prefs and one 0/1 field of the server's notification
     * preferences, defaulting to on.
     */
    private lateinit var switchUpkeepLow: Switch
    private lateinit var switchUpkeepCritical: Switch
    private lateinit var switchServerStatus: Switch
    private lateinit var switchTeammateOnline: Switch
    private lateinit var switchServerAnnounce: Switch
    private lateinit var switchWipeComplete: Switch
    private lateinit var switchRaidAlert: Switch
    private lateinit var saveNotifButton: Button
    private lateinit var checkUpdateButton: Button
    /**
     * Shows the installed version, an available update or the download percent; the progress bar
     * is visible only while downloading.
     */
    private lateinit var updateStatusText: TextView
    private lateinit var updateProgressBar: ProgressBar

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_settings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        steamAvatar = view.findViewById(R.id.steamAvatar)
        steamNameText = view.findViewById(R.id.steamNameText)
        steamIdText = view.findViewById(R.id.steamIdText)
        signOutButton = view.findViewById(R.id.signOutButton)

        switchUpkeepLow = view.findViewById(R.id.switchUpkeepLow)
        switchUpkeepCritical = view.findViewById(R.id.switchUpkeepCritical)
        switchServerStatus = view.findViewById(R.id.switchServerStatus)
        switchTeammateOnline = view.findViewById(R.id.switchTeammateOnline)
        switchServerAnnounce = view.findViewById(R.id.switchServerAnnounce)
        switchWipeComplete = view.findViewById(R.id.switchWipeComplete)
        switchRaidAlert = view.findViewById(R.id.switchRaidAlert)
        saveNotifButton = view.findViewById(R.id.saveNotifButton)
        checkUpdateButton = view.findViewById(R.id.checkUpdateButton)
        updateStatusText = view.findViewById(R.id.updateStatusText)
        updateProgressBar = view.findViewById(R.id.updateProgressBar)
        // appToken is taken here and not reread later, so a token stored while this view exists is
        // seen only after the view is recreated.
        prefs = requireContext().getSharedPreferences("rc_prefs", Context.MODE_PRIVATE)
        appToken = prefs.getString("app_token", null)

        // Set Steam ID immediately from SharedPreferences (no network needed)
        val savedSteamId = prefs.getString("steamid", null)
        // A missing steamid shows as Unknown inside the prefixed string.
        steamIdText.text = getString(R.string.steam_id_prefix, savedSteamId ?: "Unknown")

        // Set name from cache or SharedPreferences immediately
        val cachedName = DataRepository.steamName ?: prefs.getString("steam_name", null)
        // The in-memory DataRepository name wins over the stored one; with neither, the
        // unknown-player string is shown.
        steamNameText.text = cachedName ?: getString(R.string.unknown_player)

        // Use already downloaded avatar if available
        DataRepository.avatarBitmap?.let {
            // Only a bitmap already held by DataRepository is used here; loadProfile may replace
            // it later.
            steamAvatar.setImageBitmap(getRoundedBitmap(it))
        }

        // Load saved notification prefs locally first
        switchUpkeepLow.isChecked = prefs.getBoolean("notif_upkeep_low", true)
        // Missing keys default to true, so a fresh install shows every notification switched on.
        switchUpkeepCritical.isChecked = prefs.getBoolean("notif_upkeep_critical", true)
        switchServerStatus.isChecked = prefs.getBoolean("notif_server_status", true)
        switchTeammateOnline.isChecked = prefs.getBoolean("notif_teammate_online", true)
        switchServerAnnounce.isChecked = prefs.getBoolean("notif_server_announce", true)
        switchWipeComplete.isChecked = prefs.getBoolean("notif_wipe_complete", true)
        switchRaidAlert.isChecked = prefs.getBoolean("notif_raid_alert", true)

        // Show current app version
        val currentVersion = requireContext().packageManager.getPackageInfo(
            requireContext().packageName, 0).versionName
        // The installed version is shown as up to date until checkForUpdate's response says
        // otherwise.
        updateStatusText.text = getString(R.string.up_to_date, currentVersion)
        updateProgressBar.visibility = View.GONE

        // Ensure DataRepository is initialized
        if (DataRepository.api == null) {
            // Must run before loadProfile and checkForUpdate, since both return silently while
            // DataRepository.api is null.
            DataRepository.init(requireContext())
        }

        // Without a token, the profile and notification switches keep their cached values.
        if (appToken != null) {
            loadProfile()
            loadNotifPrefsFromServer()
        }

        // Runs on every view creation, token or not, because the version endpoint takes no token.
        checkForUpdate()

        saveNotifButton.setOnClickListener { saveNotificationPrefs() }
        checkUpdateButton.setOnClickListener { checkForUpdate() }

        // Order matters: in-memory data and background work stop first, then every stored key,
        // including the token, is wiped. The login screen therefore starts with nothing linked,
        // and finish ends this activity.
        signOutButton.setOnClickListener {
            DataRepository.clearData()
            DataRepository.stop()
            prefs.edit().clear().apply()
            startActivity(Intent(requireContext(), SteamLoginActivity::class.java))
            requireActivity().finish()
        }
        // Language selector
        languageButton = view.findViewById(R.id.languageButton)
        languageText = view.findViewById(R.id.languageText)

        val currentLang = LocaleHelper.getLanguage(requireContext())
        languageText.text = LocaleHelper.getLanguageDisplayName(currentLang)

        languageButton.setOnClickListener {
            // Display names and codes are paired by index, so both arrays must keep the same order
            // and length; picking index 2 stores "de" and shows "Deutsch".
            val languages = arrayOf("English", "Español", "Deutsch", "中文", "日本語", "Русский")
            val codes = arrayOf("en", "es", "de", "zh", "ja", "ru")
            AlertDialog.Builder(requireContext())
                .setTitle(getString(R.string.language_setting))
                .setItems(languages) { _, which ->
                    val selectedCode = codes[which]
                    // The chosen code is stored and synced, then recreate rebuilds the activity
                    // along with this fragment's views.
                    LocaleHelper.saveLanguage(requireContext(), selectedCode)
                    // Sync to server
                    LocaleHelper.syncLanguageToServer(requireContext())
                    languageText.text = languages[which]
                    requireActivity().recreate()
                }
                .show()
        }
    }

    /**
     * Overwrites the switches with the server's copy, then writes them back into prefs so both
     * agree; a failed call keeps the local values.
     */
    private fun loadNotifPrefsFromServer() {
        val token = appToken ?: return
        val api = DataRepository.api ?: return
        api.getNotifPrefs(token, EmptyBody()).enqueue(object : Callback<NotifPrefsResponse> {
            override fun onResponse(call: Call<NotifPrefsResponse>, response: Response<NotifPrefsResponse>) {
                // Retrofit delivers this on the main thread, possibly after the fragment is gone;
                // the isAdded check stops any view or context use then.
                if (!isAdded) return
                val p = response.body() ?: return
                // A null server field counts as 1, matching the local default of true. Only
                // exactly 1 turns a switch on, so both 0 and 2 show it off.
                switchUpkeepLow.isChecked = (p.notif_upkeep_low ?: 1) == 1
                switchUpkeepCritical.isChecked = (p.notif_upkeep_critical ?: 1) == 1
                switchServerStatus.isChecked = (p.notif_server_status ?: 1) == 1
                switchTeammateOnline.isChecked = (p.notif_teammate_online ?: 1) == 1
                switchServerAnnounce.isChecked = (p.notif_server_announce ?: 1) == 1
                switchWipeComplete.isChecked = (p.notif_wipe_complete ?: 1) == 1
                switchRaidAlert.isChecked = (p.notif_raid_alert ?: 1) == 1
                // Sync to local prefs
                prefs.edit()
                    .putBoolean("notif_upkeep_low", switchUpkeepLow.isChecked)
                    .putBoolean("notif_upkeep_critical", switchUpkeepCritical.isChecked)
                    .putBoolean("notif_server_status", switchServerStatus.isChecked)
                    .putBoolean("notif_teammate_online", switchTeammateOnline.isChecked)
                    .putBoolean("notif_server_announce", switchServerAnnounce.isChecked)
                    .putBoolean("notif_wipe_complete", switchWipeComplete.isChecked)
                    .putBoolean("notif_raid_alert", switchRaidAlert.isChecked)
                    .apply()
            }
            // Failures are silent; the switches keep whatever was loaded from prefs.
            override fun onFailure(call: Call<NotifPrefsResponse>, t: Throwable) {}
        })
    }

    /**
     * Pads a version to three dot parts for comparison: "2" becomes "2.0.0" and "1.4" becomes
     * "1.4.0". Three or more parts are only trimmed, and null becomes "0.0.0".
     */
    private fun normalizeVersion(v: String?): String {
        if (v == null) return "0.0.0"
        val parts = v.trim().split(".")
        return when (parts.size) {
            1 -> "${parts[0]}.0.0"
            2 -> "${parts[0]}.${parts[1]}.0"
            else -> v.trim()
        }
    }

    /**
     * Shows the cached name and avatar first, then asks the server for the profile and updates the
     * name, avatar and caches from the reply.
     */
    private fun loadProfile() {
        val token = appToken ?: return
        val api = DataRepository.api ?: return

        // First try to use already loaded data from DataRepository
        val cachedName = DataRepository.steamName ?: prefs.getString("steam_name", null)
        // A blank cached name counts as missing.
        if (!cachedName.isNullOrBlank()) {
            steamNameText.text = cachedName
        } else {
            steamNameText.text = getString(R.string.unknown_player)
        }

        // Use already downloaded avatar bitmap
        DataRepository.avatarBitmap?.let {
            steamAvatar.setImageBitmap(getRoundedBitmap(it))
        }

        // Then refresh from server in background
        api.appProfile(token, EmptyBody()).enqueue(object : Callback<ProfileResponse> {
            override fun onResponse(call: Call<ProfileResponse>, response: Response<ProfileResponse>) {
                if (!isAdded) return
                val p = response.body() ?: return

                // Update name
                val serverName = p.steam_name?.trim()
                // A server name is accepted only when it is longer than three characters and not
                // all digits, so "Bob" or an all-digit string falls back to the cached name. An
                // accepted name is stored in DataRepository and prefs for the next view.
                val name = when {
                    !serverName.isNullOrBlank() && serverName.length > 3 && !serverName.all { it.isDigit() } -> {
                        DataRepository.steamName = serverName
                        prefs.edit().putString("steam_name", serverName).apply()
                        serverName
                    }
                    else -> cachedName ?: getString(R.string.unknown_player)
                }
                steamNameText.text = name

                // Download avatar
                val avatarUrl = p.steam_avatar
                // The avatar is decoded off the main thread, then posted back and applied only if
                // the fragment is still added and the stream decoded to a bitmap.
                if (!avatarUrl.isNullOrEmpty()) {
                    val executor = Executors.newSingleThreadExecutor()
                    executor.execute {
                        try {
                            val bitmap = URL(avatarUrl).openStream().use { BitmapFactory.decodeStream(it) }
                            Handler(Looper.getMainLooper()).post {
                                if (isAdded && bitmap != null) {
                                    DataRepository.avatarBitmap = bitmap
                                    steamAvatar.setImageBitmap(getRoundedBitmap(bitmap))
                                }
                            }
                        } catch (_: Exception) {}
                    }
                    // shutdown lets the one queued task finish and then ends the thread, so each
                    // reply creates and disposes of its own executor.
                    executor.shutdown()
                }
            }
            override fun onFailure(call: Call<ProfileResponse>, t: Throwable) {}
        })
    }

    /**
     * The button stays disabled while the version request is in flight and is restored on response
     * or failure.
     */
    private fun checkForUpdate() {
        val api = DataRepository.api ?: return
        checkUpdateButton.isEnabled = false
        checkUpdateButton.text = getString(R.string.checking)

        api.appVersion().enqueue(object : Callback<VersionResponse> {
            override fun onResponse(call: Call<VersionResponse>, response: Response<VersionResponse>) {
                if (!isAdded) return
                checkUpdateButton.isEnabled = true
                checkUpdateButton.text = getString(R.string.check_update)
                // The button is restored before the body checks, so an empty or versionless reply
                // leaves the up-to-date text unchanged.
                val body = response.body() ?: return
                val latestVersion = body.version ?: return
                val currentVersion = requireContext().packageManager.getPackageInfo(
                    requireContext().packageName, 0).versionName

                val normalizedLatest = normalizeVersion(latestVersion)
                val normalizedCurrent = normalizeVersion(currentVersion)
                // Only equality is tested after padding, so any differing version, newer or older,
                // is offered as an update, while "1.2" and "1.2.0" count as equal.
                if (normalizedLatest != normalizedCurrent) {
                    updateStatusText.text = getString(R.string.update_available, latestVersion)
                    checkUpdateButton.text = getString(R.string.update_now)
                    checkUpdateButton.backgroundTintList = ColorStateList.valueOf(0xFFFF6A00.toInt())
                    checkUpdateButton.isEnabled = true
                    // This replaces the listener set in onViewCreated, so later taps download
                    // instead of rechecking for as long as this view lives; a missing apk_url
                    // makes a tap do nothing.
                    checkUpdateButton.setOnClickListener {
                        val apkUrl = response.body()?.apk_url ?: return@setOnClickListener
                        downloadAndInstall(apkUrl)
                    }
                } else {
                    updateStatusText.text = getString(R.string.up_to_date, currentVersion)
                }
            }
            override fun onFailure(call: Call<VersionResponse>, t: Throwable) {
                if (!isAdded) return
                checkUpdateButton.isEnabled = true
                checkUpdateButton.text = getString(R.string.check_update)
                Toast.makeText(requireContext(), getString(R.string.could_not_check), Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * Downloads the APK to update.apk in the app's external files directory on a worker thread and
     * posts progress to the main thread. It then checks size and signature before opening the
     * installer, and any exception ends in the failure branch at the bottom.
     */
    private fun downloadAndInstall(apkUrl: String) {
        checkUpdateButton.isEnabled = false
        updateProgressBar.visibility = View.VISIBLE
        updateProgressBar.progress = 0
        updateStatusText.text = getString(R.string.downloading_update)

        val executor = Executors.newSingleThreadExecutor()
        val handler = Handler(Looper.getMainLooper())

        executor.execute {
            try {
                val url = URL(apkUrl)
                val conn = url.openConnection() as HttpURLConnection
                // Both timeouts are ten seconds, in milliseconds; a stalled connect or read throws
                // into the catch below.
                conn.connectTimeout = 10000
                conn.readTimeout = 10000
                conn.connect()

                if (conn.responseCode != HttpURLConnection.HTTP_OK) {
                    throw Exception("Server returned ${conn.responseCode}")
                }

                // contentLength is -1 when the server sends no length, which turns off percent
                // updates but not the download.
                val totalBytes = conn.contentLength
                // The same file name is used on each run, so a new download overwrites the
                // previous one.
                val file = File(requireContext().getExternalFilesDir(null), "update.apk")
                val input = BufferedInputStream(conn.inputStream)
                val output = FileOutputStream(file)
                // use closes both streams, also when a read fails midway.
                input.use { output.use {
                    val buffer = ByteArray(4096)
                    var downloaded = 0L
                    var bytesRead: Int

                    while (input.read(buffer).also { bytesRead = it } != -1) {
                        downloaded += bytesRead
                        output.write(buffer, 0, bytesRead)
                        if (totalBytes > 0) {
                            // Multiplying before dividing keeps the percent exact in Long, so
                            // 512000 of 2048000 bytes gives 25. One post is queued for each
                            // 4096-byte chunk.
                            val progress = (downloaded * 100 / totalBytes).toInt()
                            handler.post {
                                if (isAdded) {
                                    updateProgressBar.progress = progress
                                    updateStatusText.text = getString(R.string.downloading_progress, progress)
                                }
                            }
                        }
                    }

                    output.flush()
                    // sync forces the bytes to storage before the file is measured and parsed
                    // below.
                    output.fd.sync()
                } }

                // Validate file
                if (!file.exists() || file.length() < 100_000) {
                    // Any file under 100000 bytes is rejected before parsing.
                    throw Exception("Downloaded file is invalid or too small")
                }

                // Verify the package and signing certificate match this app
                if (!matchesInstalledSignature(requireContext(), file)) {
                    // A file that fails verification is deleted before the error is raised.
                    file.delete()
                    throw Exception("Downloaded file could not be verified")
                }

                // Install
                handler.post {
                    // Runs on the main thread, so the fragment may have been detached while the
                    // download ran.
                    if (!isAdded) return@post
                    updateProgressBar.visibility = View.GONE
                    updateStatusText.text = "Preparing install..."

                    val ctx = requireContext()
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // From Android O, the user must allow this app to install packages.
                        // Without that permission, the system settings page opens and the button
                        // is re-enabled so a later tap downloads again.
                        if (!ctx.packageManager.canRequestPackageInstalls()) {
                            val intent = Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES).apply {
                                data = Uri.parse("package:${ctx.packageName}")
                            }
                            startActivity(intent)
                            Toast.makeText(ctx, "Please allow installs and try again", Toast.LENGTH_LONG).show()
                            checkUpdateButton.isEnabled = true
                            return@post
                        }
                    }

                    // The installer runs in another process, so the file is shared through a
                    // FileProvider with a read grant; the authority packageName + ".provider" must
                    // match a declared provider.
                    val uri = FileProvider.getUriForFile(ctx, "${ctx.packageName}.provider", file)
                    val intent = Intent(Intent.ACTION_VIEW).apply {
                        setDataAndType(uri, "application/vnd.android.package-archive")
                        flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK
                    }

                    try {
                        updateStatusText.text = getString(R.string.installing)
                        startActivity(intent)
                    } catch (e: Exception) {
                        Toast.makeText(ctx, "Install failed: ${e.message}", Toast.LENGTH_LONG).show()
                        checkUpdateButton.isEnabled = true
                    }
                }

            } catch (e: Exception) {
                // Failures from the connection, HTTP status, size check or signature check all
                // land here and are shown with their message.
                handler.post {
                    if (!isAdded) return@post
                    updateProgressBar.visibility = View.GONE
                    checkUpdateButton.isEnabled = true
                    updateStatusText.text = getString(R.string.download_failed)
                    Toast.makeText(requireContext(), "Error: ${e.message}", Toast.LENGTH_LONG).show()
                }
            }
        }
        executor.shutdown()
    }

    @Suppress("DEPRECATION")
    private fun matchesInstalledSignature(ctx: Context, file: File): Boolean {
        val pm = ctx.packageManager
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val archive = pm.getPackageArchiveInfo(file.path, PackageManager.GET_SIGNING_CERTIFICATES) ?: return false
            if (archive.packageName != ctx.packageName) return false
            val signers = archive.signingInfo?.apkContentsSigners ?: return false
            // all is true for an empty list, so isNotEmpty is what makes a signer required.
            signers.isNotEmpty() && signers.all {
                pm.hasSigningCertificate(ctx.packageName, it.toByteArray(), PackageManager.CERT_INPUT_RAW_X509)
            }
        } else {
            val archive = pm.getPackageArchiveInfo(file.path, PackageManager.GET_SIGNATURES) ?: return false
            if (archive.packageName != ctx.packageName) return false
            val archiveSigs = archive.signatures ?: return false
            val installedSigs = pm.getPackageInfo(ctx.packageName, PackageManager.GET_SIGNATURES).signatures ?: return false
            archiveSigs.isNotEmpty() && archiveSigs.toSet() == installedSigs.toSet()
        }
    }

    /**
     * Paints an anti-aliased oval filling the bitmap, then draws the source with SRC_IN so only
     * pixels inside the oval survive. A non-square image gives an ellipse, not a circle.
     */
    private fun getRoundedBitmap(bitmap: Bitmap): Bitmap {
        val output = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        val rect = RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat())
        canvas.drawOval(rect, paint)
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(bitmap, 0f, 0f, paint)
        return output
    }

    /**
     * The switches are written to prefs first so they persist even if the server call fails, then
     * sent as 0/1 values.
     */
    private fun saveNotificationPrefs() {
        val token = appToken
        if (token == null) {
            Toast.makeText(requireContext(), getString(R.string.not_linked_yet), Toast.LENGTH_SHORT).show()
            return
        }
        val api = DataRepository.api ?: return

        // Save locally first
        prefs.edit()
            .putBoolean("notif_upkeep_low", switchUpkeepLow.isChecked)
            .putBoolean("notif_upkeep_critical", switchUpkeepCritical.isChecked)
            .putBoolean("notif_server_status", switchServerStatus.isChecked)
            .putBoolean("notif_teammate_online", switchTeammateOnline.isChecked)
            .putBoolean("notif_server_announce", switchServerAnnounce.isChecked)
            .putBoolean("notif_wipe_complete", switchWipeComplete.isChecked)
            .putBoolean("notif_raid_alert", switchRaidAlert.isChecked)
            .apply()

        // Then send to server
        val req = NotifPrefsRequest(
            notif_upkeep_low = if (switchUpkeepLow.isChecked) 1 else 0,
            notif_upkeep_critical = if (switchUpkeepCritical.isChecked) 1 else 0,
            notif_server_status = if (switchServerStatus.isChecked) 1 else 0,
            notif_teammate_online = if (switchTeammateOnline.isChecked) 1 else 0,
            notif_server_announce = if (switchServerAnnounce.isChecked) 1 else 0,
            notif_wipe_complete = if (switchWipeComplete.isChecked) 1 else 0,
            notif_raid_alert = if (switchRaidAlert.isChecked) 1 else 0
        )

        api.updateNotifPrefs(token, req).enqueue(object : Callback<StatusResponse> {
            override fun onResponse(call: Call<StatusResponse>, response: Response<StatusResponse>) {
                if (!isAdded) return
                // A non-2xx reply is routed to onFailure with an HttpException, so it shows the
                // same failure toast as a network error.
                if (!response.isSuccessful) return onFailure(call, HttpException(response))
                Toast.makeText(requireContext(), getString(R.string.notif_saved), Toast.LENGTH_SHORT).show()
            }
            override fun onFailure(call: Call<StatusResponse>, t: Throwable) {
                if (!isAdded) return
                Toast.makeText(requireContext(), getString(R.string.notif_save_failed), Toast.LENGTH_SHORT).show()
            }
        })
    }
}
