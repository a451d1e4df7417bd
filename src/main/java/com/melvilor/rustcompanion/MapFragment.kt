/*
 * Shows a game map image that the user can pinch-zoom and drag, with markers painted over it for
 * bases, teammates, sleeping bags, hack crates, the cargo ship, monuments, admin-visible players
 * and an optional grid. Marker data is copied from DataRepository in two ways: when its listener
 * fires, and on a 5-second polling loop that starts once a map bitmap is on screen. The map image
 * comes from a process-wide static copy if one exists, else from a disk file whose URL and seed
 * match, else from a download. Decoding runs off the main thread, and the result is posted back to
 * it. Every pan, zoom, toggle or data refresh calls applyOverlay, which redraws the scaled map and
 * all markers into a new view-sized bitmap through one shared Matrix.
 */
package com.melvilor.rustcompanion

import android.content.Context
import android.content.SharedPreferences
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import java.io.File
import java.io.FileOutputStream
import java.net.URL
import java.util.concurrent.Executors
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The lateinit view fields are assigned in onViewCreated, so any method that touches them,
 * including applyOverlay and the data listener, must run after that point.
 */
class MapFragment : Fragment() {

    private lateinit var api: RustApi
    private var appToken: String? = null

    private lateinit var mapImage: ImageView
    private lateinit var mapStatusText: TextView
    private lateinit var gridToggleButton: Button
    private lateinit var bagToggleButton: Button

    private var mapBitmap: Bitmap? = null
    /**
     * Map side length in world units. It stays 3500 until the repository supplies map_size, and it
     * feeds every world-to-pixel conversion and the grid cell count.
     */
    private var mapSize = 3500
    private var cupboards: List<CupboardResponse> = emptyList()
    private var teamLocations: List<TeamLocationResponse> = emptyList()
    private var hackCrates: List<HackCrateResponse> = emptyList()
    private var cargoHackCrates: List<CargoHackCrateResponse> = emptyList()
    private var monuments: List<MonumentResponse> = emptyList()
    private var cargoPos: CargoPosResponse? = null
    /**
     * Kept in the companion object so the decoded map outlives this fragment instance, for example
     * across rotation, within one process. sessionMapUrl records which URL that bitmap came from,
     * and it must match before the bitmap is reused.
     */
    companion object {
        var sessionMapBitmap: Bitmap? = null
        var sessionMapUrl: String = ""
        var cachedMapSeed: Int = -1
    }

    /**
     * The only holder of the map's scale and translation. Gestures post scales and translations
     * onto it, and applyOverlay reads them back to place markers, so nothing but uniform scale and
     * translation may be applied to it.
     */
    private val matrix = Matrix()
    /**
     * Zoom value kept equal to the matrix scale, since displayBitmap sets both to the same start
     * value. The ratio scaleFactor/minScale decides which layers appear: marker labels at 2,
     * monuments at 3 and grid cell names at 4.
     */
    private var scaleFactor = 1.0f
    private var minScale = 1.0f
    private val maxScale = 5.0f
    private val labelShowScale = 2.0f


    private val refreshHandler = Handler(Looper.getMainLooper())
    private val REFRESH_MS = 5000L
    /**
     * Held as one lambda instance so the same reference can be both added to and removed from
     * DataRepository.listeners.
     */
    private val dataListener: () -> Unit = { onDataUpdate() }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_map, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered here and removed in onDestroyView, so repository updates only reach this
        // fragment while its view exists.
        DataRepository.listeners.add(dataListener)

        mapImage = view.findViewById(R.id.mapImage)
        mapStatusText = view.findViewById(R.id.mapStatusText)
        gridToggleButton = view.findViewById(R.id.gridToggleButton)
        mapImage.scaleType = ImageView.ScaleType.MATRIX

        gridToggleButton.setOnClickListener {
            showGrid = !showGrid
            // An orange tint marks the toggle as on, and translucent black marks it as off.
            gridToggleButton.backgroundTintList = ColorStateList.valueOf(
                if (showGrid) 0xCCFF8A3C.toInt() else 0x88000000.toInt()
            )
            applyOverlay()
        }

        bagToggleButton = view.findViewById(R.id.bagToggleButton)
        bagToggleButton.setOnClickListener {
            showBags = !showBags
            bagToggleButton.backgroundTintList = ColorStateList.valueOf(
                if (showBags) 0xCCFF8A3C.toInt() else 0x88000000.toInt()
            )
            applyOverlay()
        }

        val prefs = requireContext().getSharedPreferences("rc_prefs", Context.MODE_PRIVATE)
        val authLevelNow = prefs.getInt("auth_level", 0)
        adminPlayersToggleButton = view.findViewById(R.id.adminPlayersToggleButton)
        // The admin-player toggle is only shown when the stored auth_level is 1 or higher.
        // Otherwise it is hidden and showAdminPlayers stays false, so admin players are never
        // drawn.
        if (authLevelNow >= 1) {
            adminPlayersToggleButton.visibility = View.VISIBLE
            adminPlayersToggleButton.setOnClickListener {
                showAdminPlayers = !showAdminPlayers
                adminPlayersToggleButton.backgroundTintList = ColorStateList.valueOf(
                    if (showAdminPlayers) 0xCC2196F3.toInt() else 0x88000000.toInt()
                )
                applyOverlay()
            }
        } else {
            adminPlayersToggleButton.visibility = View.GONE
        }

        scaleDetector = ScaleGestureDetector(requireContext(),
            object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
                override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
                    wasScaling = true
                    return true
                }
                // The new scale is clamped to minScale..maxScale, and only its ratio to the old
                // scale is applied, about the pinch focus point. Example: at 4.8 a pinch factor of
                // 1.1 clamps to 5.0, so delta is about 1.042. Already at 5.0, delta is 1 and the
                // matrix does not change.
                override fun onScale(detector: ScaleGestureDetector): Boolean {
                    val old = scaleFactor
                    scaleFactor = (scaleFactor * detector.scaleFactor).coerceIn(minScale, maxScale)
                    val delta = scaleFactor / old
                    matrix.postScale(delta, delta, detector.focusX, detector.focusY)
                    applyOverlay()
                    return true
                }
                override fun onScaleEnd(detector: ScaleGestureDetector) {
                    wasScaling = true
                }
            }
        )

        // Every event goes to the scale detector first, then the action decides about panning.
        // Returning true consumes the gesture so later MOVE and UP events keep arriving.
        mapImage.setOnTouchListener { _, event ->
            scaleDetector.onTouchEvent(event)
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    // Start of fresh 1-finger drag
                    lastTouchX = event.x
                    lastTouchY = event.y
                    isDragging = true
                    wasScaling = false
                }
                MotionEvent.ACTION_POINTER_DOWN -> {
                    // Second finger added — suppress panning to prevent a jump
                    wasScaling = true
                }
                MotionEvent.ACTION_POINTER_UP -> {
                    // Dropped from 2 -> 1 fingers
                    // Snap last position to remaining finger to avoid jump
                    val remainingIndex = if (event.actionIndex == 0) 1 else 0
                    lastTouchX = event.getX(remainingIndex)
                    lastTouchY = event.getY(remainingIndex)
                    wasScaling = true
                }
                MotionEvent.ACTION_MOVE -> {
                    // Pans by the finger's movement since the previous event, but only for a
                    // single finger in a drag that has not involved a pinch.
                    if (!scaleDetector.isInProgress
                        && !wasScaling
                        && event.pointerCount == 1
                        && isDragging
                    ) {
                        val dx = event.x - lastTouchX
                        val dy = event.y - lastTouchY
                        matrix.postTranslate(dx, dy)
                        applyOverlay()
                    }
                    // Always update position so the next gesture starts clean
                    if (event.pointerCount == 1) {
                        lastTouchX = event.x
                        lastTouchY = event.y
                    }
                }
                // Ending or cancelling the gesture clears both flags so the next touch starts as a
                // plain drag.
                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL -> {
                    isDragging = false
                    wasScaling = false
                }
            }
            true
        }

        // Builds a Retrofit client for RustApi against DataRepository.apiUrl, using Gson for JSON
        // conversion.
        val retrofit = Retrofit.Builder()
            .baseUrl(DataRepository.apiUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
        api = retrofit.create(RustApi::class.java)

        appToken = prefs.getString("app_token", null)
        // Without a stored app_token the map is never loaded, and the not-linked message stays on
        // screen.
        if (appToken != null) loadMap() else mapStatusText.text = getString(R.string.not_linked_server)
    }

    private var adminPlayers: List<AdminPlayerResponse> = emptyList()
    private var showGrid = false
    private var showBags = false
    private var showAdminPlayers = false
    private var sleepingBags: List<SleepingBagResponse> = emptyList()
    private lateinit var scaleDetector: ScaleGestureDetector

    // Touch state kept across events so a 2-finger -> 1-finger transition
    // does not cause a sudden pan jump
    private var lastTouchX = 0f
    private var lastTouchY = 0f
    private var isDragging = false
    /**
     * Set by any pinch or second finger and cleared only on ACTION_DOWN, ACTION_UP or
     * ACTION_CANCEL; while it is set, single-finger moves do not pan.
     */
    private var wasScaling = false

    private lateinit var adminPlayersToggleButton: Button

    override fun onResume() {
        super.onResume()
        // Polling restarts here only if a map is already shown; before that, displayBitmap starts
        // it.
        if (mapBitmap != null) refreshHandler.postDelayed(refreshRunnable, REFRESH_MS)
        // Re-register in case it was removed
        if (!DataRepository.listeners.contains(dataListener)) {
            DataRepository.listeners.add(dataListener)
        }
    }
    /**
     * Unregisters the listener and stops polling so neither callback touches the destroyed view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        DataRepository.listeners.remove(dataListener)
        refreshHandler.removeCallbacks(refreshRunnable)
    }
    /**
     * Called by DataRepository. It returns early when the fragment is not attached and otherwise
     * copies every marker list. If map info exists, it starts the image fetch when no bitmap is
     * shown yet and the URL is non-empty. If a bitmap is already shown, it only redraws, even if
     * the URL has changed.
     */
    private fun onDataUpdate() {
        if (!isAdded) return
        cupboards        = DataRepository.cupboards
        teamLocations    = DataRepository.teamLocations
        sleepingBags     = DataRepository.sleepingBags
        hackCrates       = DataRepository.hackCrates
        cargoHackCrates  = DataRepository.cargoHackCrates
        monuments        = DataRepository.monuments
        cargoPos         = DataRepository.cargoPos
        adminPlayers     = DataRepository.adminPlayers
        DataRepository.mapUrl?.let {
            // mapSize is updated before the redraw so markers use the new map size.
            mapSize = it.map_size ?: 3500
            val newUrl = it.map_url
            if (!newUrl.isNullOrEmpty() && mapBitmap == null) {
                fetchAndDisplayImage(newUrl)
            } else if (mapBitmap != null) {
                applyOverlay()
            }
        }
    }

    /**
     * Reposts itself after each run, so once started it redraws markers every REFRESH_MS until
     * removeCallbacks runs in onPause or onDestroyView.
     */
    private val refreshRunnable = object : Runnable {
        override fun run() {
            refreshPinsOnly()
            refreshHandler.postDelayed(this, REFRESH_MS)
        }
    }

    override fun onPause() {
        super.onPause()
        refreshHandler.removeCallbacks(refreshRunnable)
    }

    // Converts game world coordinates to map pixel coordinates
    // The map image includes a 1000-unit ocean border on each side
    private fun worldToScreen(
        worldX: Float,
        worldZ: Float,
        bitmapW: Float, bitmapH: Float,
        curScale: Float, transX: Float, transY: Float
    ): Pair<Float, Float> {
        // Example with mapSize 3500: totalSize is 5500, and world point (0, 1750) gives mx 0.5 and
        // mz 1000/5500 ≈ 0.18. The land's north edge therefore sits about 18% down the image,
        // before the fraction is multiplied by bitmap size and zoom and shifted by the matrix
        // translation.
        val border = 1000f
        val totalSize = mapSize + border * 2
        val mx = (worldX + mapSize / 2f + border) / totalSize
        // Flipped — North (+Z) is UP on the map
        val mz = (mapSize / 2f - worldZ + border) / totalSize
        val sx = transX + (mx * bitmapW * curScale)
        val sy = transY + (mz * bitmapH * curScale)
        return Pair(sx, sy)
    }

    /**
     * The same conversion as worldToScreen, applied to one axis: X for vertical lines, or flipped
     * Z for horizontal lines.
     */
    private fun gridLineToScreen(
        worldCoord: Float,
        isVertical: Boolean,
        bitmapW: Float, bitmapH: Float,
        curScale: Float, transX: Float, transY: Float
    ): Float {
        val border = 1000f
        val totalSize = mapSize + border * 2
        return if (isVertical) {
            val mx = (worldCoord + mapSize / 2f + border) / totalSize
            transX + (mx * bitmapW * curScale)
        } else {
            val mz = (mapSize / 2f - worldCoord + border) / totalSize
            transY + (mz * bitmapH * curScale)
        }
    }



    /**
     * When the repository has no map info yet, this only shows the loading text, and onDataUpdate
     * fetches the image once the info arrives. Marker lists are copied before the fetch so they
     * are in place when the image appears.
     */
    private fun loadMap() {
        val repo = DataRepository
        repo.mapUrl?.let {
            mapSize = it.map_size ?: 3500
            val url = it.map_url
            if (url.isNullOrEmpty()) {
                mapStatusText.text = getString(R.string.no_map)
                return
            }
            // Apply pins immediately so they appear even if image already cached
            cupboards       = repo.cupboards
            teamLocations   = repo.teamLocations
            sleepingBags    = repo.sleepingBags
            hackCrates      = repo.hackCrates
            monuments       = repo.monuments
            cargoPos        = repo.cargoPos
            cargoHackCrates = repo.cargoHackCrates
            fetchAndDisplayImage(url)
        } ?: run {
            mapStatusText.text = getString(R.string.loading_map)
        }
    }

    /**
     * Run every REFRESH_MS by refreshRunnable. It copies the marker lists but not monuments or the
     * map size, and redraws only when a map is shown.
     */
    private fun refreshPinsOnly() {
        val repo = DataRepository
        cupboards        = repo.cupboards
        teamLocations    = repo.teamLocations
        sleepingBags     = repo.sleepingBags
        hackCrates       = repo.hackCrates
        cargoHackCrates  = repo.cargoHackCrates
        cargoPos         = repo.cargoPos
        adminPlayers     = repo.adminPlayers
        if (mapBitmap != null) applyOverlay()
    }

    private fun fetchAndDisplayImage(url: String) {
        val prefs = requireContext().getSharedPreferences("rc_prefs", Context.MODE_PRIVATE)
        val seed = DataRepository.mapUrl?.map_seed ?: -1
        val cachedSeed = prefs.getInt("cached_map_seed", -1)
        val cachedUrl = prefs.getString("cached_map_url", "")
        val cacheFile = File(requireContext().cacheDir, "map_cache.jpg")

        // Check session cache first (static memory, survives rotation)
        if (sessionMapBitmap != null && sessionMapUrl == url) {
            displayBitmap(sessionMapBitmap!!)
            return
        }

        // Check disk cache — only reuse if seed AND url both match
        if (seed != -1 && seed == cachedSeed && cachedUrl == url && cacheFile.exists()) {
            mapStatusText.text = getString(R.string.loading_map)
            // The executor is shut down right after execute, which lets the queued decode finish
            // and then ends its thread. A null decode result or an exception falls back to
            // downloadMap on the main thread.
            Executors.newSingleThreadExecutor().let { exec ->
                val handler = Handler(Looper.getMainLooper())
                exec.execute {
                    try {
                        val bitmap = BitmapFactory
                            .decodeFile(cacheFile.absolutePath)
                        handler.post {
                            if (bitmap != null) {
                                sessionMapBitmap = bitmap
                                sessionMapUrl = url
                                displayBitmap(bitmap)
                            } else {
                                downloadMap(url, prefs, seed, cacheFile)
                            }
                        }
                    } catch (e: Exception) {
                        handler.post { downloadMap(url, prefs, seed, cacheFile) }
                    }
                }
                exec.shutdown()
            }
            return
        }

        // No usable cache — download a fresh copy
        downloadMap(url, prefs, seed, cacheFile)
    }

    private fun downloadMap(url: String, prefs: SharedPreferences, seed: Int, cacheFile: File) {
        mapStatusText.text = getString(R.string.downloading_map)
        // The download and the JPEG write run on a background thread. Only the display or the
        // failure text is posted back to the main looper.
        Executors.newSingleThreadExecutor().let { exec ->
            val handler = Handler(Looper.getMainLooper())
            exec.execute {
                try {
                    // decodeStream's result is assigned to a non-null Bitmap, so a stream that
                    // cannot be decoded throws a NullPointerException here. That lands in the
                    // outer catch and shows failed_map.
                    val bitmap: Bitmap = URL(url).openStream().use { BitmapFactory.decodeStream(it) }
                    // Writes a JPEG at quality 90 to the cache file, and records the URL and seed
                    // only after that write. Any error in this block is swallowed, so the bitmap
                    // is still shown.
                    try {
                        val fos = FileOutputStream(cacheFile)
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos)
                        fos.close()
                        prefs.edit()
                            .putString("cached_map_url", url)
                            .putInt("cached_map_seed", seed)
                            .apply()
                    } catch (e: Exception) {}
                    // The session copy is filled even when the disk write failed.
                    sessionMapBitmap = bitmap
                    sessionMapUrl = url
                    handler.post { displayBitmap(bitmap) }
                } catch (e: Exception) {
                    // The fragment may have been detached while the download ran.
                    handler.post { if (isAdded) mapStatusText.text = getString(R.string.failed_map) }
                }
            }
            exec.shutdown()
        }
    }

    private fun displayBitmap(bitmap: Bitmap) {
        mapBitmap = bitmap
        mapImage.visibility = View.VISIBLE
        mapStatusText.visibility = View.GONE
        // Posted to mapImage so its width and height are measured before the fit is computed.
        mapImage.post {
            val vw = mapImage.width.toFloat()
            val vh = mapImage.height.toFloat()
            val bw = bitmap.width.toFloat()
            val bh = bitmap.height.toFloat()
            // Example: a 1080×1920 view and a 2000×2000 bitmap give fitScale 0.54 and startScale
            // 0.81. Then tx = (1080 − 1620)/2 = −270 and ty = (1920 − 1620)/2 = 150, so the map
            // starts centred and cropped at left and right.
            val fitScale = minOf(vw / bw, vh / bh)
            val startScale = fitScale * 1.5f
            val tx = (vw - bw * startScale) / 2f
            val ty = (vh - bh * startScale) / 2f
            matrix.reset()
            matrix.postScale(startScale, startScale)
            matrix.postTranslate(tx, ty)
            scaleFactor = startScale
            minScale = fitScale  // always fit whole map regardless of border
            applyOverlay()
            // Starts the marker polling loop once a map is on screen.
            refreshHandler.postDelayed(refreshRunnable, REFRESH_MS)
        }
    }

    /**
     * Returns early when there is no bitmap or the view is not yet measured. Each call allocates a
     * new view-sized bitmap and draws the map through the matrix. Layers follow in this order,
     * each painting over the ones before: grid, monuments, cargo ship, bases, teammates, crates,
     * ship crates, admin players, bags.
     */
    private fun applyOverlay() {
        val base = mapBitmap ?: return
        val vw = mapImage.width
        val vh = mapImage.height
        if (vw <= 0 || vh <= 0) return

        val result = Bitmap.createBitmap(vw, vh, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        canvas.drawBitmap(base, matrix, Paint(Paint.ANTI_ALIAS_FLAG))

        val values = FloatArray(9)
        matrix.getValues(values)
        val transX = values[Matrix.MTRANS_X]
        val transY = values[Matrix.MTRANS_Y]
        // MSCALE_X equals the uniform zoom because only scales and translations are ever posted to
        // the matrix.
        val curScale = values[Matrix.MSCALE_X]
        // Example: with minScale 0.54, labels appear once scaleFactor reaches 1.08. The starting
        // ratio of 1.5 keeps them hidden at first.
        val showLabels = (scaleFactor / minScale) >= labelShowScale

        val bw = base.width.toFloat()
        val bh = base.height.toFloat()

        if (showGrid) {
            drawGrid(canvas, bw, bh, curScale, transX, transY)
        }

        // Draw monuments first (behind the pins)
        val showMonuments = (scaleFactor / minScale) >= 3f
        if (showMonuments) {
            monuments.forEach { m ->
                val wx = m.x ?: return@forEach
                val wz = m.z ?: return@forEach
                val name = m.name ?: return@forEach
                val (sx, sy) = worldToScreen(wx, wz, bw, bh, curScale, transX, transY)
                drawMonumentLabel(canvas, sx, sy, name)
            }
        }

        cargoPos?.let { cp ->
            if (cp.active == true) {
                val wx = cp.x ?: return@let
                val wz = cp.z ?: return@let
                val rot = cp.rotation ?: 0f
                val (sx, sy) = worldToScreen(wx, wz, bw, bh, curScale, transX, transY)
                drawCargoShip(canvas, sx, sy, rot, curScale)
            }
        }

        // Bases are numbered from 1 by list position, so the number shown follows the repository's
        // order. A missing grid gives an empty suffix.
        cupboards.forEachIndexed { index, cupboard ->
            val wx = cupboard.x ?: return@forEachIndexed
            val wz = cupboard.z ?: return@forEachIndexed
            val (sx, sy) = worldToScreen(wx, wz, bw, bh, curScale, transX, transY)
            drawTcPin(canvas, sx, sy, index + 1, cupboard.grid ?: "", showLabels)
        }

        teamLocations.forEach { tl ->
            val wx = tl.x ?: return@forEach
            val wz = tl.z ?: return@forEach
            val name = tl.display_name ?: "Teammate"
            val (sx, sy) = worldToScreen(wx, wz, bw, bh, curScale, transX, transY)
            drawTeammatePin(canvas, sx, sy, name, showLabels)
        }

        hackCrates.forEach { hc ->
            val wx = hc.x ?: return@forEach
            val wz = hc.z ?: return@forEach
            val (sx, sy) = worldToScreen(wx, wz, bw, bh, curScale, transX, transY)
            drawHackCrate(canvas, sx, sy)
        }

        // Draw cargo hack crates riding the ship
        cargoPos?.let { cp ->
            if (cp.active == true) {
                val wx = cp.x ?: return@let
                val wz = cp.z ?: return@let
                val rot = cp.rotation ?: 0f
                // The ship's rotation minus 90 degrees, the same offset drawCargoShip applies to
                // the hull drawable.
                val rad = Math.toRadians(rot - 90.0)
                val cosR = Math.cos(rad).toFloat()
                val sinR = Math.sin(rad).toFloat()
                cargoHackCrates.forEach { chc ->
                    val ox = chc.offset_x ?: return@forEach
                    val oz = chc.offset_z ?: return@forEach
                    // The offset turns clockwise, as the hull does on screen. Rotation 90 gives 0
                    // radians, so offsets are added unrotated. Rotation 180 gives 90 degrees,
                    // which turns offset (10, 0) into (0, -10).
                    val rx = ox * cosR + oz * sinR
                    val rz = -ox * sinR + oz * cosR
                    val crateWorldX = wx + rx
                    val crateWorldZ = wz + rz
                    val (sx, sy) = worldToScreen(crateWorldX, crateWorldZ, bw, bh, curScale, transX, transY)
                    drawHackCrate(canvas, sx, sy)
                }
            }
        }

        // Draw admin players (auth>=1 only)
        if (showAdminPlayers) {
            adminPlayers.forEach { p ->
                val wx = p.x ?: return@forEach
                val wz = p.z ?: return@forEach
                val name = p.display_name ?: "Player"
                val (sx, sy) = worldToScreen(wx, wz, bw, bh, curScale, transX, transY)
                drawAdminPlayerPin(canvas, sx, sy, name, showLabels)
            }
        }

        if (showBags) {
            sleepingBags.forEach { b ->
                val wx = b.x ?: return@forEach
                val wz = b.z ?: return@forEach
                val name = b.name ?: "Bag"
                val (sx, sy) = worldToScreen(wx, wz, bw, bh, curScale, transX, transY)
                drawBagPin(canvas, sx, sy, name, showLabels)
            }
        }

        mapImage.setImageBitmap(result)
    }
    /**
     * The stem's tip is at (sx, sy), so the point of the pin marks the position. The circle sits
     * above the stem, and the name label sits above the circle when labels are on.
     */
    private fun drawAdminPlayerPin(canvas: Canvas, sx: Float, sy: Float, name: String, showLabel: Boolean) {
        val radius = 12f
        val stemLength = 20f
        val teal = 0xFF00BCD4.toInt()

        val stemPath = Path().apply {
            moveTo(sx, sy)
            lineTo(sx - 5f, sy - stemLength)
            lineTo(sx + 5f, sy - stemLength)
            close()
        }
        canvas.drawPath(stemPath, Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = teal; style = Paint.Style.FILL
        })

        canvas.drawCircle(sx, sy - stemLength - radius, radius,
            Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = teal; style = Paint.Style.FILL
            })

        canvas.drawCircle(sx, sy - stemLength - radius, radius,
            Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = 0xFF000000.toInt(); style = Paint.Style.STROKE; strokeWidth = 1.5f
            })

        // Person icon
        canvas.drawText("👥", sx, sy - stemLength - radius + 7f,
            Paint(Paint.ANTI_ALIAS_FLAG).apply {
                textSize = 12f; textAlign = Paint.Align.CENTER
            })

        if (showLabel) {
            drawLabel(canvas, sx, sy - stemLength - radius * 2 - 14f, name, teal, "", teal)
        }
    }
    /**
     * The drawable is 53.7×11.7 pixels times the zoom ratio clamped to 1..4; at ratio 2 that is
     * about 107×23. The canvas is moved to the ship point and rotated so the drawable turns about
     * its centre. save and restore keep that transform from affecting later markers.
     */
    private fun drawCargoShip(canvas: Canvas, sx: Float, sy: Float, rotationDeg: Float, curScale: Float) {
        val drawable = resources.getDrawable(R.drawable.ic_cargoship, null)
        // Scale with map zoom - grow when zoomed in
        val zoomMultiplier = (scaleFactor / minScale).coerceIn(1f, 4f)
        val w = (53.7f * zoomMultiplier)
        val h = (11.700001f * zoomMultiplier)
        canvas.save()
        canvas.translate(sx, sy)
        // Subtract 90 to align the drawable with the ship's heading
        canvas.rotate(rotationDeg - 90f)
        drawable.setBounds(
            (-w / 2).toInt(), (-h / 2).toInt(),
            (w / 2).toInt(), (h / 2).toInt()
        )
        drawable.draw(canvas)
        canvas.restore()
    }
    /**
     * The text baseline is at sy. The background box runs from 20 px above the baseline to pad
     * below it and is centred on the measured text width.
     */
    private fun drawMonumentLabel(canvas: Canvas, sx: Float, sy: Float, name: String) {
        val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = 0xFFFFFFFF.toInt()
            textSize = 20f
            textAlign = Paint.Align.CENTER
            typeface = Typeface.DEFAULT_BOLD
        }
        val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = 0xAA000000.toInt()
            style = Paint.Style.FILL
        }
        val w = textPaint.measureText(name)
        val pad = 6f
        canvas.drawRoundRect(
            RectF(sx - w / 2 - pad, sy - 20f, sx + w / 2 + pad, sy + pad),
            4f, 4f, bgPaint
        )
        canvas.drawText(name, sx, sy, textPaint)
    }
    /**
     * Size grows linearly from 32 px at zoom ratio 1 to 64 px at ratio 4. For example, ratio 2.5
     * gives 32 + 0.5×32 = 48 px, centred on the point.
     */
    private fun drawHackCrate(canvas: Canvas, sx: Float, sy: Float) {
        val zoomFactor = (scaleFactor / minScale).coerceIn(1f, 4f)
        val baseSize = 32f
        val maxSize = 64f
        val size = (baseSize + ((zoomFactor - 1f) / 3f) * (maxSize - baseSize)).toInt()
        val drawable = resources.getDrawable(R.drawable.ic_hackcrate, null)
        drawable.setBounds(
            (sx - size / 2).toInt(),
            (sy - size / 2).toInt(),
            (sx + size / 2).toInt(),
            (sy + size / 2).toInt()
        )
        drawable.draw(canvas)
    }
    private fun drawGrid(canvas: Canvas, bitmapW: Float, bitmapH: Float, curScale: Float, transX: Float, transY: Float) {
        // 146.28572f is the standard Rust grid cell size
        val idealSquareSize = 146.28572f
        // Example: 3500 / 146.28572 ≈ 23.93, which floors to 23 cells per side, so squareSize is
        // 3500/23 ≈ 152.17. The 0.001 nudge stops an exact multiple from flooring one cell short
        // through float error.
        val gridCount = Math.floor((mapSize / idealSquareSize) + 0.001).toInt()

        // This is the TRUE size of the square on your specific map
        val squareSize = mapSize.toFloat() / gridCount

        val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = 0x22FFFFFF.toInt()
            strokeWidth = 1f
            style = Paint.Style.STROKE
        }

        val labelPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = 0x99FFFFFF.toInt()
            textAlign = Paint.Align.CENTER
            typeface = Typeface.DEFAULT_BOLD
            // Scale font with zoom, clamped to a readable range
            textSize = (16f * curScale / minScale).coerceIn(8f, 22f)
        }

        val startWorld = -mapSize / 2f
        val endWorld = mapSize / 2f

        // Offset the Z range by one full square so the grid lines up with the in-game grid
        val calibratedMinZ = startWorld - squareSize
        // Vertical lines span Z from calibratedMinZ to calibratedMaxZ, and horizontal lines span X
        // across the whole map.
        val calibratedMaxZ = endWorld - squareSize

        // DRAW VERTICAL LINES
        for (i in 0..gridCount) {
            val wX = startWorld + (i * squareSize)
            val sx = gridLineToScreen(wX, true, bitmapW, bitmapH, curScale, transX, transY)

            val startY = gridLineToScreen(calibratedMaxZ, false, bitmapW, bitmapH, curScale, transX, transY)
            val endY = gridLineToScreen(calibratedMinZ, false, bitmapW, bitmapH, curScale, transX, transY)
            canvas.drawLine(sx, startY, sx, endY, linePaint)
        }

        // DRAW HORIZONTAL LINES
        for (i in 0..gridCount) {
            val wZ = calibratedMinZ + (i * squareSize)
            val sy = gridLineToScreen(wZ, false, bitmapW, bitmapH, curScale, transX, transY)

            val startX = gridLineToScreen(startWorld, true, bitmapW, bitmapH, curScale, transX, transY)
            val endX = gridLineToScreen(endWorld, true, bitmapW, bitmapH, curScale, transX, transY)
            canvas.drawLine(startX, sy, endX, sy, linePaint)
        }

        // DRAW GRID LABELS (Only show when zoomed in)
        val zoomLevel = scaleFactor / minScale
        if (zoomLevel >= 4f) {
            for (col in 0 until gridCount) {
                for (row in 0 until gridCount) {
                    // Columns past Z get two letters: col 26 gives 'A'+1−1 = A and 'A'+0 = A, so
                    // "AA"; col 27 gives "AB".
                    val colLabel = if (col < 26) {
                        ('A' + col).toString()
                    } else {
                        val first = ('A' + (col / 26) - 1)
                        val second = ('A' + (col % 26))
                        "$first$second"
                    }
                    val cellLabel = "$colLabel${row + 1}"

                    // Row 1 is at the top
                    val wX = startWorld + ((col + 0.5f) * squareSize)
                    val wZ = calibratedMaxZ - ((row + 0.5f) * squareSize)

                    val sx = gridLineToScreen(wX, true, bitmapW, bitmapH, curScale, transX, transY)
                    val sy = gridLineToScreen(wZ, false, bitmapW, bitmapH, curScale, transX, transY)

                    // Cells whose centre lies more than 50 px outside the canvas are not drawn.
                    if (sx < -50 || sx > canvas.width + 50 || sy < -50 || sy > canvas.height + 50) continue

                    // Adding a third of the text size lowers the baseline so the text sits roughly
                    // centred on the cell's centre.
                    canvas.drawText(cellLabel, sx, sy + labelPaint.textSize / 3f, labelPaint)
                }
            }
        }
    }
    /**
     * Draws a filled dot with a black outline at the point. When labels are on, the name box sits
     * just above the dot.
     */
    private fun drawBagPin(canvas: Canvas, sx: Float, sy: Float, name: String, showLabel: Boolean) {
        val orange = 0xFFE91E63.toInt()
        val radius = 6f

        canvas.drawCircle(sx, sy, radius,
            Paint(Paint.ANTI_ALIAS_FLAG).apply { color = orange; style = Paint.Style.FILL })
        canvas.drawCircle(sx, sy, radius,
            Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = 0xFF000000.toInt(); style = Paint.Style.STROKE; strokeWidth = 1.5f
            })

        if (showLabel) {
            val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = 0xFFFFFFFF.toInt()
                textSize = 24f
                textAlign = Paint.Align.CENTER
                typeface = Typeface.DEFAULT_BOLD
            }
            val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = orange; style = Paint.Style.FILL
            }
            val w = textPaint.measureText(name)
            val pad = 8f
            val bg = RectF(sx - w / 2 - pad, sy - radius - textPaint.textSize - pad,
                sx + w / 2 + pad, sy - radius - 2f)
            canvas.drawRoundRect(bg, 4f, 4f, bgPaint)
            canvas.drawText(name, sx, sy - radius - pad / 2 - 2f, textPaint)
        }
    }
    /**
     * Same pin shape as a teammate pin, but with the 1-based number in the circle. The label reads
     * "Base N", followed by the grid reference in green.
     */
    private fun drawTcPin(canvas: Canvas, sx: Float, sy: Float, number: Int, grid: String, showLabel: Boolean) {
        val radius = 14f
        val stemLength = 24f
        // Orange pin color
        val teamColor = 0xFFFF8A3C.toInt()

        val pinPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = teamColor
            style = Paint.Style.FILL
        }

        val stemPath = Path().apply {
            moveTo(sx, sy)
            lineTo(sx - 6f, sy - stemLength)
            lineTo(sx + 6f, sy - stemLength)
            close()
        }
        canvas.drawPath(stemPath, pinPaint)

        val circlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = teamColor
            style = Paint.Style.FILL
        }
        canvas.drawCircle(sx, sy - stemLength - radius, radius, circlePaint)

        val outlinePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = 0xFF000000.toInt()
            style = Paint.Style.STROKE
            strokeWidth = 2f
        }
        canvas.drawCircle(sx, sy - stemLength - radius, radius, outlinePaint)

        val numberPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = 0xFFFFFFFF.toInt()
            textSize = 16f
            textAlign = Paint.Align.CENTER
            typeface = Typeface.DEFAULT_BOLD
        }
        canvas.drawText(number.toString(), sx, sy - stemLength - radius + 6f, numberPaint)

        if (showLabel) {
            drawLabel(canvas, sx, sy - stemLength - radius * 2 - 16f, "Base $number", teamColor, grid, 0xFF4CAF50.toInt())
        }
    }

    /**
     * Blue pin with a person glyph. Its label shows only the name in green, with no suffix.
     */
    private fun drawTeammatePin(canvas: Canvas, sx: Float, sy: Float, name: String, showLabel: Boolean) {
        val radius = 14f
        val stemLength = 24f
        // Blue pin color
        val teammateColor = 0xFF2196F3.toInt()

        val pinPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = teammateColor
            style = Paint.Style.FILL
        }

        val stemPath = Path().apply {
            moveTo(sx, sy)
            lineTo(sx - 6f, sy - stemLength)
            lineTo(sx + 6f, sy - stemLength)
            close()
        }
        canvas.drawPath(stemPath, pinPaint)

        val circlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = teammateColor
            style = Paint.Style.FILL
        }
        canvas.drawCircle(sx, sy - stemLength - radius, radius, circlePaint)

        val outlinePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = 0xFF000000.toInt()
            style = Paint.Style.STROKE
            strokeWidth = 2f
        }
        canvas.drawCircle(sx, sy - stemLength - radius, radius, outlinePaint)

        val iconPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            textSize = 14f
            textAlign = Paint.Align.CENTER
        }
        canvas.drawText("👤", sx, sy - stemLength - radius + 7f, iconPaint)

        if (showLabel) {
            drawLabel(canvas, sx, sy - stemLength - radius * 2 - 16f, name, 0xFF4CAF50.toInt(), "", 0xFF4CAF50.toInt())
        }
    }

    /**
     * Draws the prefix and an optional " suffix" in two colours as one left-aligned line centred
     * on centerX. The line sits on a dark rounded box from 28 px above the baseline y to 8 px
     * below it. Example: "Base 2" with grid "D5" measures "Base 2" and " D5" and starts at centerX
     * minus half their summed width.
     */
    private fun drawLabel(
        canvas: Canvas, centerX: Float, y: Float,
        prefix: String, prefixColor: Int, suffix: String, suffixColor: Int
    ) {
        val prefixPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = prefixColor; textSize = 24f; textAlign = Paint.Align.LEFT
            typeface = Typeface.DEFAULT_BOLD
        }
        val suffixPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = suffixColor; textSize = 24f; textAlign = Paint.Align.LEFT
            typeface = Typeface.DEFAULT_BOLD
        }

        val prefixWidth = prefixPaint.measureText(prefix)
        val suffixWidth = if (suffix.isNotEmpty()) suffixPaint.measureText(" $suffix") else 0f
        val totalWidth = prefixWidth + suffixWidth

        val leftX = centerX - totalWidth / 2
        val padding = 8f

        val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = 0xCC000000.toInt(); style = Paint.Style.FILL
        }
        canvas.drawRoundRect(
            RectF(leftX - padding, y - 28f, leftX + totalWidth + padding, y + 8f),
            8f, 8f, bgPaint
        )

        canvas.drawText(prefix, leftX, y, prefixPaint)
        if (suffix.isNotEmpty()) {
            canvas.drawText(" $suffix", leftX + prefixWidth, y, suffixPaint)
        }
    }
}
