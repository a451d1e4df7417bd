/*
 * Hosts the app's single screen: a bottom bar swaps one fragment at a time into a container,
 * sliding left or right by tab order, and a top bar shows the chosen server's name and opens a
 * server picker. onCreate sets window flags, clears the map fragment's shared bitmap state,
 * creates a notification channel, and shows the admin tab based on a stored auth level. It then
 * asks for notification permission before sending the push token. The server name is refreshed by
 * a listener that setupServerSelector adds to DataRepository's shared list and onDestroy removes
 * again.
 */
package com.melvilor.rustcompanion

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.google.firebase.messaging.FirebaseMessaging
import com.melvilor.rustcompanion.databinding.ActivityMainBinding
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class MainActivity : AppCompatActivity() {

    private lateinit var binding: ActivityMainBinding

    // Direction-aware navigation: track from/to fragment indices
    private var currentNavIndex = 0
    /**
     * The tab on screen now; the selection listener compares against it to ignore reselection and
     * to pick a slide direction.
     */
    private var currentItemId   = R.id.nav_home
    /**
     * A tab's position in this list sets the slide direction, e.g. going from nav_bases (1) to
     * nav_settings (3) slides in from the right.
     */
    private val navOrder = listOf(
        R.id.nav_home, R.id.nav_bases, R.id.nav_map, R.id.nav_settings, R.id.nav_admin
    )
    // One instance, so onDestroy can take it off the global listener list again
    private val serverListener: () -> Unit = { updateServerDisplay() }

    /**
     * Must be registered as a field, before the activity starts; a denied request just skips
     * sending the token.
     */
    private val notifPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->
        if (granted) fetchAndSendFcmToken()
    }

    override fun attachBaseContext(newBase: Context) {
        // Falls back to "en" if the stored language can't be read, so the activity still gets a
        // base context.
        val lang = try { LocaleHelper.getLanguage(newBase) } catch (_: Exception) { "en" }
        super.attachBaseContext(LocaleHelper.setLocale(newBase, lang))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Keep screen on while app is active
        window.addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Make status bar match background colour
        window.statusBarColor = ContextCompat.getColor(this, R.color.black)
        // Ensure light status bar icons (white icons on black)
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = false

        // Clear any bitmap held from a previous session
        MapFragment.sessionMapBitmap = null
        // These live on MapFragment's class rather than an instance, so they are reset on every
        // creation of this activity, including after a rotation.
        MapFragment.sessionMapUrl = ""

        // Create notification channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not add a second one, so running
            // this on every onCreate is harmless.
            val ch = NotificationChannel("rust_companion", "Rust Companion", NotificationManager.IMPORTANCE_HIGH)
            ch.description = "Rust Companion alerts"
            ch.enableLights(true); ch.enableVibration(true)
            getSystemService(NotificationManager::class.java).createNotificationChannel(ch)
        }

        // Show admin tab if authed
        val prefs = getSharedPreferences("rc_prefs", MODE_PRIVATE)
        val authLevel = prefs.getInt("auth_level", 0)
        // A missing key or a level of 0 hides the admin tab; 1 or above shows it.
        binding.bottomNav.menu.findItem(R.id.nav_admin)?.isVisible = authLevel >= 1

        // Default fragment
        if (savedInstanceState == null) {
            currentNavIndex = 0
            // Runs only on first creation; after recreation the fragment manager restores the
            // fragment that was shown.
            loadFragment(HomeFragment(), animate = false)
        }

        binding.bottomNav.setOnItemSelectedListener { item ->
            if (item.itemId == currentItemId) return@setOnItemSelectedListener false
            // Unknown ids fall back to index 0; e.g. going from nav_map (2) to nav_home (0) makes
            // goingRight false, so the new fragment slides in from the left.
            val newIdx = navOrder.indexOf(item.itemId).takeIf { it >= 0 } ?: 0
            val oldIdx = navOrder.indexOf(currentItemId).takeIf { it >= 0 } ?: 0
            val goingRight = newIdx > oldIdx
            currentItemId   = item.itemId
            currentNavIndex = newIdx
            // Every switch builds a new fragment, so a tab's view state is not kept when the user
            // leaves it.
            val fragment: androidx.fragment.app.Fragment = when (item.itemId) {
                R.id.nav_home     -> HomeFragment()
                R.id.nav_bases    -> BasesFragment()
                R.id.nav_map      -> MapFragment()
                R.id.nav_settings -> SettingsFragment()
                R.id.nav_admin    -> AdminFragment()
                else              -> HomeFragment()
            }
            loadFragment(fragment, animate = true, goingRight = goingRight)
            // Returning true lets the bar mark the tapped item as selected.
            true
        }

        requestNotificationPermission()
        setupServerSelector()
    }

    private fun setupServerSelector() {
        binding.topBar.setOnClickListener {
            ServerSelectorDialog().show(supportFragmentManager, "server_selector")
        }
        // Fills the bar immediately, before any server change is reported through the listener.
        updateServerDisplay()
        // Register a global listener to update when server changes
        DataRepository.listeners.add(serverListener)
    }

    /**
     * Runs after onCreate, which left currentItemId at nav_home, so the direction check stays in
     * step with the restored tab.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // The bottom bar restores its selected tab; the tracked tab follows it.
        currentItemId = binding.bottomNav.selectedItemId
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the same lambda instance that was added, so the shared list does not keep
        // holding this destroyed activity and its binding.
        DataRepository.listeners.remove(serverListener)
    }

    private fun updateServerDisplay() {
        // If there is no match, for example an empty server list, the not_linked string is shown.
        val currentServer = DataRepository.availableServers.find { it.server_id == DataRepository.currentServerId }
        binding.tvCurrentServer.text = currentServer?.server_name ?: getString(R.string.not_linked)
    }

    private fun loadFragment(fragment: androidx.fragment.app.Fragment, animate: Boolean = true, goingRight: Boolean = true) {
        val ft = supportFragmentManager.beginTransaction()
        if (animate) {
            if (goingRight) ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left)
            else            ft.setCustomAnimations(R.anim.slide_in_left,  R.anim.slide_out_right)
        }
        // replace drops whatever fragment was in the container; commit applies the change
        // asynchronously.
        ft.replace(R.id.fragmentContainer, fragment).commit()
    }

    private fun requestNotificationPermission() {
        // On Android 13+ the token is only sent once notification permission is granted
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED)
                fetchAndSendFcmToken()
            else
                notifPermissionLauncher.launch(android.Manifest.permission.POST_NOTIFICATIONS)
        } else {
            fetchAndSendFcmToken()
        }
    }

    private fun fetchAndSendFcmToken() {
        // Without a stored app_token nothing is requested or sent.
        val appToken = getSharedPreferences("rc_prefs", MODE_PRIVATE).getString("app_token", null) ?: return
        // Deleting the old token first makes the following token request return a new one, which
        // is then posted together with the app token.
        FirebaseMessaging.getInstance().deleteToken()
            .addOnSuccessListener {
                FirebaseMessaging.getInstance().token.addOnSuccessListener { fcmToken ->
                    Retrofit.Builder()
                        .baseUrl(DataRepository.apiUrl).addConverterFactory(GsonConverterFactory.create()).build()
                        .create(RustApi::class.java)
                        .updateDeviceToken(appToken, DeviceTokenRequest(fcmToken))
                        .enqueue(object : Callback<StatusResponse> {
                            // Both the result and any failure are ignored, so a failed upload is
                            // not retried until this method runs again.
                            override fun onResponse(call: Call<StatusResponse>, response: Response<StatusResponse>) {}
                            override fun onFailure(call: Call<StatusResponse>, t: Throwable) {}
                        })
                }
            }
    }
}
