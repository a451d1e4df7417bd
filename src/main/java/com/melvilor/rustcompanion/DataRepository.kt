package com.melvilor.rustcompanion

import android.content.Context
import android.graphics.Bitmap
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Holds what the companion server last reported for the active server and polls it with the stored
 * app token. Every listener is called on the main thread after each refresh.
 */
object DataRepository {

    /** The companion server; the system property rc.server points it at another host. */
    val serverUrl: String get() = System.getProperty("rc.server") ?: "https://companion-server.example/"
    val apiUrl: String get() = serverUrl + "api/"
    /** The Steam Web API; the system property rc.steam_api points it at another host. */
    val steamApiUrl: String get() = System.getProperty("rc.steam_api") ?: "https://api.steampowered.com/"

    private const val REFRESH_MS = 10_000L

    var api: RustApi? = null
    val listeners: MutableList<() -> Unit> = CopyOnWriteArrayList()

    @JvmField var availableServers: List<ServerInfo> = emptyList()
    var currentServerId = 0
    var serverStatus: ServerStatusResponse? = null
    var teamStatus: TeamStatusResponse? = null
    var cupboards: List<CupboardResponse> = emptyList()
    var sleepingBags: List<SleepingBagResponse> = emptyList()
    var teamLocations: List<TeamLocationResponse> = emptyList()
    var hackCrates: List<HackCrateResponse> = emptyList()
    var cargoHackCrates: List<CargoHackCrateResponse> = emptyList()
    var monuments: List<MonumentResponse> = emptyList()
    var cargoPos: CargoPosResponse? = null
    var adminPlayers: List<AdminPlayerResponse> = emptyList()
    var mapUrl: MapUrlResponse? = null
    var avatarBitmap: Bitmap? = null
    var steamName: String? = null
    var pendingUpdateVersion: String? = null
    var pendingUpdateUrl: String? = null

    private var appContext: Context? = null
    private var token: String? = null
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private var pollingJob: Job? = null

    fun init(context: Context) {
        appContext = context.applicationContext
        if (api == null) {
            api = Retrofit.Builder().baseUrl(apiUrl)
                .addConverterFactory(GsonConverterFactory.create()).build()
                .create(RustApi::class.java)
        }
        refreshToken(context)
    }

    /** Re-reads the stored app token and starts polling once there is one. */
    fun refreshToken(context: Context) {
        token = context.getSharedPreferences("rc_prefs", Context.MODE_PRIVATE).getString("app_token", null)
        if (token != null && pollingJob?.isActive != true) {
            pollingJob = scope.launch {
                while (true) {
                    refresh()
                    delay(REFRESH_MS)
                }
            }
        }
    }

    fun refreshAll() {
        scope.launch { refresh() }
    }

    fun getAvailableServers(): List<ServerInfo> = availableServers

    suspend fun loadAvailableServers() {
        val servers = fetch { a, t -> a.listServers(t, EmptyBody()) } ?: return
        val changed = servers != availableServers
        availableServers = servers
        currentServerId = servers.firstOrNull { it.is_active == 1 }?.server_id ?: 0
        if (changed) notifyListeners()
    }

    suspend fun switchToServer(id: Int): Boolean {
        val ok = fetch { a, t -> a.switchServer(t, SwitchServerRequest(id)) }?.status == "ok"
        if (ok) {
            clearServerData()
            refresh()
        }
        return ok
    }

    suspend fun removeServer(id: Int): Boolean {
        val ok = fetch { a, t -> a.removeServer(t, RemoveServerRequest(id)) }?.status == "ok"
        if (ok) {
            if (id == currentServerId) clearServerData()
            refresh()
        }
        return ok
    }

    fun clearData() {
        availableServers = emptyList()
        currentServerId = 0
        clearServerData()
        avatarBitmap = null
        steamName = null
        pendingUpdateVersion = null
        pendingUpdateUrl = null
    }

    fun stop() {
        pollingJob?.cancel()
        pollingJob = null
        token = null
    }

    private fun clearServerData() {
        serverStatus = null
        teamStatus = null
        cupboards = emptyList()
        sleepingBags = emptyList()
        teamLocations = emptyList()
        hackCrates = emptyList()
        cargoHackCrates = emptyList()
        monuments = emptyList()
        cargoPos = null
        adminPlayers = emptyList()
        mapUrl = null
    }

    private suspend fun refresh() {
        if (token == null) return
        serverStatus = fetch { a, t -> a.serverStatus(t, EmptyBody()) } ?: serverStatus
        serverStatus?.auth_level?.let { level ->
            appContext?.getSharedPreferences("rc_prefs", Context.MODE_PRIVATE)?.edit()?.putInt("auth_level", level)?.apply()
        }
        teamStatus = fetch { a, t -> a.teamStatus(t, EmptyBody()) } ?: teamStatus
        cupboards = fetch { a, t -> a.myCupboards(t, EmptyBody()) } ?: cupboards
        sleepingBags = fetch { a, t -> a.myBags(t, EmptyBody()) } ?: sleepingBags
        hackCrates = fetch { a, t -> a.hackCrates(t, EmptyBody()) } ?: hackCrates
        cargoHackCrates = fetch { a, t -> a.cargoHackCrates(t, EmptyBody()) } ?: cargoHackCrates
        monuments = fetch { a, t -> a.monuments(t, EmptyBody()) } ?: monuments
        teamLocations = fetch { a, t -> a.teamLocations(t, EmptyBody()) } ?: teamLocations
        mapUrl = fetch { a, t -> a.mapUrl(t, EmptyBody()) } ?: mapUrl
        cargoPos = fetch { a, t -> a.cargoPos(t, EmptyBody()) } ?: cargoPos
        if ((serverStatus?.auth_level ?: 0) >= 1) {
            adminPlayers = fetch { a, t -> a.adminPlayers(t, EmptyBody()) } ?: adminPlayers
        }
        loadAvailableServers()
        notifyListeners()
    }

    /** Runs one call off the main thread; a transport error or an error status gives null. */
    private suspend fun <T> fetch(call: (RustApi, String) -> Call<T>): T? = withContext(Dispatchers.IO) {
        val a = api ?: return@withContext null
        val t = token ?: return@withContext null
        try { call(a, t).execute().body() } catch (_: Exception) { null }
    }

    private fun notifyListeners() {
        listeners.forEach { it() }
    }
}
