// Stand-in for the companion server (a PHP backend in reality, not to be had here): a small HTTP
// server on 127.0.0.1 with its state in memory, seeded from companion-data.json. It answers every
// RustApi action for the token's active server, Steam sign-in's return and poll, the map, avatar
// and update files, and the Steam Web API's GetPlayerSummaries call.
package com.melvilor.rustcompanion.stub

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.UUID

class CompanionServer {

    class Player(
        val steamid: String, var display_name: String, var online: Int, var health: Float,
        var hydration: Float, var food: Float, var radiation: Float, var x: Float, var z: Float,
        var last_seen: String
    )
    class Cupboard(
        val cupboard_id: String, val x: Float, val y: Float, val z: Float, val grid: String,
        var upkeep_hours: Float, val updated: String, val authed: List<String>,
        val upkeep_wood: Int, val upkeep_stone: Int, val upkeep_metal: Int, val upkeep_hqm: Int
    )
    class Bag(val bag_id: String, val owner: String, val name: String, val x: Float, val z: Float)
    class Crate(val crate_id: String, val x: Float, val z: Float)
    class CargoCrate(val crate_id: String, val offset_x: Float, val offset_z: Float)
    class Cargo(var active: Boolean, var x: Float, var z: Float, var rotation: Float, val crates: List<CargoCrate>)
    class Monument(val name: String, val x: Float, val z: Float)
    class Server(
        val server_id: Int, var server_name: String, val server_ip: String, val server_port: Int,
        var server_status: String, var server_time: Int, var server_fps: Int,
        var cargo: Int, var bradley: Int, var airdrop: Int, var chinook: Int, var patrol: Int,
        val map_size: Int, var map_seed: Int, val players: MutableList<Player>,
        val teams: List<List<String>>, val cupboards: MutableList<Cupboard>, val bags: List<Bag>,
        val hackcrates: List<Crate>, val cargo_ship: Cargo, val monuments: List<Monument>,
        val console: MutableList<String>
    )
    class SteamUser(val steamid: String, val personaname: String)
    class PairCode(val code: String, val steamid: String, val server_id: Int, val auth_level: Int)
    class Seed(
        var version: String, val steam_users: List<SteamUser>, val pair_codes: MutableList<PairCode>,
        val servers: List<Server>
    )
    class Link(val server_id: Int, val auth_level: Int, val paired_at: String)
    class Account(val steamid: String) {
        val links = mutableListOf<Link>()
        var active = 0
        val prefs = mutableMapOf<String, Int>()
        var language: String? = null
        var deviceToken: String? = null
    }

    private val gson = Gson()
    private lateinit var http: HttpServer
    lateinit var state: Seed
    val accounts = mutableMapOf<String, Account>()
    private val tokens = mutableMapOf<String, Account>()
    private val steamStates = mutableMapOf<String, String>()
    /** The update package app_version points at. */
    var apkBytes = ByteArray(0)

    val port get() = http.address.port
    val url get() = "http://127.0.0.1:$port/"

    init { reset() }

    /** Back to the seed: no accounts, every pair code unused. */
    @Synchronized fun reset() {
        state = gson.fromJson(resource("companion-data.json").decodeToString(), Seed::class.java)
        accounts.clear(); tokens.clear(); steamStates.clear()
        apkBytes = ByteArray(0)
    }

    fun start(port: Int = 0): CompanionServer {
        http = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        http.createContext("/") { ex ->
            try { handle(ex) } catch (e: Exception) { send(ex, 500, mapOf("error" to e.toString())) }
        }
        http.start()
        return this
    }

    fun stop() = http.stop(0)

    fun account(token: String?): Account? = synchronized(this) { tokens[token] }

    /** app_pair: consumes the code and issues a token for its player. */
    @Synchronized fun pair(code: String): Map<String, String> {
        val pc = state.pair_codes.firstOrNull { it.code.equals(code, ignoreCase = true) }
            ?: return mapOf("error" to "invalid_code")
        state.pair_codes.remove(pc)
        val acc = accounts.getOrPut(pc.steamid) { Account(pc.steamid) }
        acc.links.removeAll { it.server_id == pc.server_id }
        acc.links.add(Link(pc.server_id, pc.auth_level, now("yyyy-MM-dd HH:mm:ss")))
        acc.active = pc.server_id
        val token = UUID.randomUUID().toString().replace("-", "")
        tokens[token] = acc
        return mapOf("app_token" to token, "steamid" to pc.steamid)
    }

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path
        val query = params(ex.requestURI.rawQuery)
        val body = ex.requestBody.readBytes().decodeToString()
        when {
            path.startsWith("/files/") -> {
                val name = path.removePrefix("/files/")
                val bytes = if (name == "update.apk") apkBytes else resource(name)
                ex.sendResponseHeaders(200, bytes.size.toLong())
                ex.responseBody.use { it.write(bytes) }
            }
            // Unlike the Steam Web API, this branch needs no key parameter and accepts any path
            // ending in GetPlayerSummaries/v2/. Each player carries only steamid, personaname and
            // an avatarfull that points at this server's avatar.png.
            path.endsWith("/GetPlayerSummaries/v2/") -> {
                val ids = query["steamids"].orEmpty().split(",")
                val players = state.steam_users.filter { it.steamid in ids }.map {
                    mapOf("steamid" to it.steamid, "personaname" to it.personaname, "avatarfull" to url + "files/avatar.png")
                }
                send(ex, 200, mapOf("response" to mapOf("players" to players)))
            }
            path == "/api/steam_callback.php" -> {
                // Steam's OpenID return: claimed_id ends in the player's steamid.
                val claimed = query["openid.claimed_id"].orEmpty()
                val state = query["state"]
                if (state != null && claimed.isNotEmpty()) synchronized(this) { steamStates[state] = claimed.substringAfterLast('/') }
                val html = "<html><body>Signed in. Return to the app.</body></html>".toByteArray()
                ex.responseHeaders.add("Content-Type", "text/html")
                ex.sendResponseHeaders(200, html.size.toLong())
                ex.responseBody.use { it.write(html) }
            }
            path == "/api/index.php" -> {
                val (code, reply) = synchronized(this) {
                    action(query["action"].orEmpty(), ex.requestHeaders.getFirst("X-App-Token"), query, body)
                }
                send(ex, code, reply)
            }
            else -> send(ex, 404, mapOf("error" to "not_found"))
        }
    }

    private fun action(action: String, token: String?, query: Map<String, String>, raw: String): Pair<Int, Any> {
        val body = if (raw.isBlank()) JsonObject() else gson.fromJson(raw, JsonObject::class.java)
        when (action) {
            "app_version" -> return 200 to mapOf("version" to state.version, "apk_url" to url + "files/update.apk")
            "app_pair" -> return 200 to pair(body.get("pair_code")?.asString.orEmpty())
            "poll_steam_auth" -> {
                val id = query["state"]?.let { steamStates[it] }
                return 200 to if (id != null) mapOf("found" to true, "steamid" to id) else mapOf("found" to false)
            }
        }
        val acc = tokens[token] ?: return 401 to mapOf("error" to "unauthorized")
        val link = acc.links.firstOrNull { it.server_id == acc.active }
        val server = state.servers.firstOrNull { it.server_id == link?.server_id }
        val level = link?.auth_level ?: 0
        val ok = mapOf("status" to "ok")
        fun name(id: String) = server?.players?.firstOrNull { it.steamid == id }?.display_name
            ?: state.steam_users.firstOrNull { it.steamid == id }?.personaname ?: id
        val team = server?.teams?.firstOrNull { acc.steamid in it }.orEmpty()
        val mates = server?.players?.filter { it.steamid in team && it.steamid != acc.steamid }.orEmpty()

        when (action) {
            "app_list_servers" -> return 200 to acc.links.mapNotNull { l ->
                state.servers.firstOrNull { it.server_id == l.server_id }?.let { s ->
                    mapOf("server_id" to s.server_id, "server_name" to s.server_name, "server_ip" to s.server_ip,
                        "server_port" to s.server_port, "is_active" to if (s.server_id == acc.active) 1 else 0,
                        "auth_level" to l.auth_level, "players_online" to s.players.count { it.online == 1 },
                        "server_status" to s.server_status, "paired_at" to l.paired_at)
                }
            }
            "app_switch_server", "app_remove_server" -> {
                val id = body.get("server_id")?.asInt
                if (acc.links.none { it.server_id == id }) return 200 to mapOf("status" to "error", "error" to "not_paired")
                if (action == "app_switch_server") acc.active = id!! else {
                    acc.links.removeAll { it.server_id == id }
                    if (acc.active == id) acc.active = acc.links.firstOrNull()?.server_id ?: 0
                }
                return 200 to ok
            }
            "app_profile" -> return 200 to mapOf("steamid" to acc.steamid, "steam_name" to name(acc.steamid),
                "steam_avatar" to url + "files/avatar.png")
            "app_get_notif_prefs" -> return 200 to acc.prefs
            "app_update_notif_prefs" -> {
                body.entrySet().forEach { (k, v) -> if (k.startsWith("notif_")) acc.prefs[k] = v.asInt }
                return 200 to ok
            }
            "app_update_language" -> { acc.language = body.get("language")?.asString; return 200 to ok }
            "app_update_device_token" -> { acc.deviceToken = body.get("device_token")?.asString; return 200 to ok }
        }
        if (server == null) return 404 to mapOf("error" to "no_active_server")

        return when (action) {
            "app_server_status" -> 200 to mapOf(
                "server_name" to server.server_name, "server_ip" to server.server_ip, "server_port" to server.server_port,
                "players_online" to server.players.count { it.online == 1 }, "server_time" to server.server_time,
                "server_fps" to server.server_fps, "sleepers" to server.players.count { it.online == 0 },
                "cargo" to server.cargo, "bradley" to server.bradley, "airdrop" to server.airdrop,
                "chinook" to server.chinook, "patrol" to server.patrol, "updated" to now("yyyy-MM-dd HH:mm:ss"),
                "server_status" to server.server_status, "auth_level" to level)
            "app_team_status" -> 200 to when {
                team.size > 1 -> mapOf("team_status" to "in_team", "members" to mates)
                server.players.any { it.steamid == acc.steamid } -> mapOf("team_status" to "solo", "members" to emptyList<Any>())
                else -> mapOf("team_status" to "no_team", "members" to emptyList<Any>())
            }
            "app_friends_status" -> 200 to mates
            "app_team_locations" -> 200 to mates.filter { it.online == 1 }.map {
                mapOf("steamid" to it.steamid, "display_name" to it.display_name, "x" to it.x, "z" to it.z)
            }
            "app_my_cupboards" -> 200 to server.cupboards.filter { acc.steamid in it.authed }.map { c ->
                mapOf("cupboard_id" to c.cupboard_id, "x" to c.x, "y" to c.y, "z" to c.z, "grid" to c.grid,
                    "upkeep_hours" to c.upkeep_hours, "updated" to c.updated, "auth_members" to c.authed.map { name(it) },
                    "upkeep_wood" to c.upkeep_wood, "upkeep_stone" to c.upkeep_stone,
                    "upkeep_metal" to c.upkeep_metal, "upkeep_hqm" to c.upkeep_hqm)
            }
            "app_my_bags" -> 200 to server.bags.filter { it.owner == acc.steamid }.map {
                mapOf("bag_id" to it.bag_id, "name" to it.name, "x" to it.x, "z" to it.z)
            }
            "app_hackcrates" -> 200 to server.hackcrates
            "app_cargo_hackcrates" -> 200 to if (server.cargo_ship.active) server.cargo_ship.crates else emptyList()
            "app_cargo_pos" -> 200 to mapOf("active" to server.cargo_ship.active, "x" to server.cargo_ship.x,
                "z" to server.cargo_ship.z, "rotation" to server.cargo_ship.rotation)
            "app_monuments" -> 200 to server.monuments
            "app_map_url" -> 200 to mapOf("map_url" to url + "files/map.png", "map_size" to server.map_size,
                "map_seed" to server.map_seed)
            "app_admin_players" ->
                if (level < 1) 403 to mapOf("error" to "forbidden") else 200 to server.players.filter { it.online == 1 }
            "app_admin_action" -> {
                val act = body.get("action")?.asString
                val player = server.players.firstOrNull { it.steamid == body.get("steamid")?.asString }
                val needed = if (act == "heal" || act == "revive") 1 else 2
                when {
                    level < needed -> 403 to mapOf("error" to "forbidden")
                    player == null -> 404 to mapOf("error" to "no_player")
                    else -> {
                        when (act) {
                            "heal" -> player.health = 100f
                            "revive" -> if (player.health <= 0f) player.health = 50f
                            "kill" -> player.health = 0f
                            "kick" -> { player.online = 0; player.last_seen = now("yyyy-MM-dd HH:mm:ss") }
                            else -> return 400 to mapOf("error" to "unknown_action")
                        }
                        log(server, "[Admin] ${name(acc.steamid)} used $act on ${player.display_name}")
                        200 to ok
                    }
                }
            }
            "app_admin_command" -> if (level < 2) 403 to mapOf("error" to "forbidden") else {
                log(server, "[Command] ${name(acc.steamid)}: ${body.get("command")?.asString}")
                200 to ok
            }
            "app_server_notify" -> if (level < 1) 403 to mapOf("error" to "forbidden") else {
                log(server, "[Announcement] ${body.get("message")?.asString}")
                200 to mapOf("status" to "ok", "sent" to server.players.count { it.online == 1 })
            }
            "app_console_logs" ->
                if (level < 2) 403 to mapOf("error" to "forbidden") else 200 to mapOf("lines" to server.console)
            else -> 400 to mapOf("error" to "unknown_action")
        }
    }

    private fun log(server: Server, line: String) { server.console.add("(${now("HH:mm:ss")}) $line") }

    private fun now(pattern: String) = SimpleDateFormat(pattern).format(Date())

    private fun send(ex: HttpExchange, code: Int, reply: Any) {
        val bytes = gson.toJson(reply).toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json")
        ex.sendResponseHeaders(code, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun params(raw: String?): Map<String, String> = raw.orEmpty().split("&").filter { "=" in it }
        .associate { URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }

    private fun resource(name: String): ByteArray =
        CompanionServer::class.java.classLoader!!.getResourceAsStream(name)?.readBytes()
            ?: throw IllegalArgumentException("no stand-in file $name")
}
