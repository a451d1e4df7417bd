/*
 * Declares the backend endpoints as a Retrofit interface. Every endpoint is a relative index.php
 * path with its own action query parameter, resolved against the Retrofit base URL. Only
 * appVersion and appPair send no X-App-Token header; every other call needs the app_token that
 * appPair returns. Each method returns an unstarted Call, which the caller runs with enqueue, as
 * the pairing screen does, or with execute.
 */
package com.melvilor.rustcompanion

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST

interface RustApi {

    /**
     * This is the only GET here: it sends no body and no token, while every other endpoint is a
     * POST.
     */
    @GET("index.php?action=app_version")
    fun appVersion(): Call<VersionResponse>

    /**
     * This is the only POST without X-App-Token, because the token it returns is what all the
     * later calls send.
     */
    @POST("index.php?action=app_pair")
    fun appPair(@Body body: PairRequest): Call<PairResponse>

    /**
     * EmptyBody is sent because these are POSTs; the header identifies the caller, and the action
     * parameter alone selects what comes back.
     */
    @POST("index.php?action=app_server_status")
    fun serverStatus(@Header("X-App-Token") token: String, @Body body: EmptyBody): Call<ServerStatusResponse>

    @POST("index.php?action=app_team_status")
    fun teamStatus(@Header("X-App-Token") token: String, @Body body: EmptyBody): Call<TeamStatusResponse>

    /**
     * Endpoints declared with List expect a JSON array in the reply, which is converted element by
     * element into the named type.
     */
    @POST("index.php?action=app_hackcrates")
    fun hackCrates(@Header("X-App-Token") token: String, @Body body: EmptyBody): Call<List<HackCrateResponse>>

    @POST("index.php?action=app_monuments")
    fun monuments(@Header("X-App-Token") token: String, @Body body: EmptyBody): Call<List<MonumentResponse>>

    @POST("index.php?action=app_my_cupboards")
    fun myCupboards(@Header("X-App-Token") token: String, @Body body: EmptyBody): Call<List<CupboardResponse>>

    @POST("index.php?action=app_my_bags")
    fun myBags(@Header("X-App-Token") token: String, @Body body: EmptyBody): Call<List<SleepingBagResponse>>

    /**
     * Changing settings replies only with a StatusResponse, so the current values have to be read
     * back through getNotifPrefs.
     */
    @POST("index.php?action=app_update_notif_prefs")
    fun updateNotifPrefs(@Header("X-App-Token") token: String, @Body body: NotifPrefsRequest): Call<StatusResponse>

    @POST("index.php?action=app_list_servers")
    fun listServers(@Header("X-App-Token") token: String, @Body body: EmptyBody): Call<List<ServerInfo>>

    @POST("index.php?action=app_switch_server")
    fun switchServer(@Header("X-App-Token") token: String, @Body body: SwitchServerRequest): Call<StatusResponse>

    @POST("index.php?action=app_remove_server")
    fun removeServer(@Header("X-App-Token") token: String, @Body body: RemoveServerRequest): Call<StatusResponse>

    @POST("index.php?action=app_profile")
    fun appProfile(@Header("X-App-Token") token: String, @Body body: EmptyBody): Call<ProfileResponse>

    @POST("index.php?action=app_get_notif_prefs")
    fun getNotifPrefs(@Header("X-App-Token") token: String, @Body body: EmptyBody): Call<NotifPrefsResponse>

    @POST("index.php?action=app_update_language")
    fun updateLanguage(@Header("X-App-Token") token: String, @Body body: LanguageRequest): Call<StatusResponse>

    @POST("index.php?action=app_cargo_hackcrates")
    fun cargoHackCrates(@Header("X-App-Token") token: String, @Body body: EmptyBody): Call<List<CargoHackCrateResponse>>

    @POST("index.php?action=app_team_locations")
    fun teamLocations(@Header("X-App-Token") token: String, @Body body: EmptyBody): Call<List<TeamLocationResponse>>

    @POST("index.php?action=app_update_device_token")
    fun updateDeviceToken(@Header("X-App-Token") token: String, @Body body: DeviceTokenRequest): Call<StatusResponse>

    @POST("index.php?action=app_map_url")
    fun mapUrl(@Header("X-App-Token") token: String, @Body body: EmptyBody): Call<MapUrlResponse>

    @POST("index.php?action=app_cargo_pos")
    fun cargoPos(@Header("X-App-Token") token: String, @Body body: EmptyBody): Call<CargoPosResponse>

    @POST("index.php?action=app_friends_status")
    fun friendsStatus(@Header("X-App-Token") token: String, @Body body: EmptyBody): Call<List<FriendResponse>>

    /**
     * The admin endpoints send the same X-App-Token header as the others, and this interface
     * passes no separate credential.
     */
    @POST("index.php?action=app_admin_players")
    fun adminPlayers(@Header("X-App-Token") token: String, @Body body: EmptyBody): Call<List<AdminPlayerResponse>>

    @POST("index.php?action=app_admin_command")
    fun adminCommand(@Header("X-App-Token") token: String, @Body body: AdminCommandRequest): Call<StatusResponse>

    @POST("index.php?action=app_admin_action")
    fun adminAction(@Header("X-App-Token") token: String, @Body body: AdminActionRequest): Call<StatusResponse>

    @POST("index.php?action=app_server_notify")
    fun appServerNotify(@Header("X-App-Token") token: String, @Body body: ServerNotifyRequest): Call<StatusResponse>

    /**
     * Unlike the other list-style endpoints, this one returns a single ConsoleLogResponse object
     * rather than a List.
     */
    @POST("index.php?action=app_console_logs")
    fun consoleLogs(@Header("X-App-Token") token: String, @Body body: EmptyBody): Call<ConsoleLogResponse>
}
