/*
 * Robolectric tests of the map tab with native graphics, so bitmaps carry real pixels that the
 * tests sample. openMap switches MainActivity to the map tab. shown and waitForMap read the
 * ImageView's bitmap, and project turns world coordinates into pixel positions at the opening
 * zoom. Tests tell where the map came from by colour, because the server's image and a red JPEG
 * written to the cache differ at the top centre. MapFragment.sessionMapBitmap keeps a map across
 * fragment instances, so a test clears it before reopening when the disk or the network should be
 * used.
 */
package com.melvilor.rustcompanion

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.ImageView
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.io.File
import java.io.FileOutputStream
import java.net.ServerSocket
import kotlin.math.abs
import kotlin.math.min
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MapTest : AppTest() {

    private fun openMap(): View {
        val main = launch(MainActivity::class.java)
        main.findViewById<BottomNavigationView>(R.id.bottomNav).selectedItemId = R.id.nav_map
        shadowOf(Looper.getMainLooper()).idle()
        return main.window.decorView
    }

    /** A map opened before the first refresh ends would fetch its image twice. */
    private fun firstRefresh() {
        var refreshed = false
        // The listener is added before init so the first notification is not missed.
        DataRepository.listeners.add { refreshed = true }
        DataRepository.init(context)
        waitUntil("first refresh") { refreshed }
    }

    /**
     * null while the image view holds no BitmapDrawable, such as before the map has loaded.
     */
    private fun shown(root: View): Bitmap? =
        (root.findViewById<ImageView>(R.id.mapImage).drawable as? BitmapDrawable)?.bitmap

    private fun waitForMap(root: View): Bitmap {
        waitUntil("map") { shown(root) != null }
        return shown(root)!!
    }

    /**
     * Compares red, green and blue separately, each within 12 of 255, and ignores alpha, so small
     * shifts from JPEG or scaling still pass.
     */
    private fun near(expected: Int, actual: Int) =
        listOf(16, 8, 0).all { abs((expected shr it and 0xFF) - (actual shr it and 0xFF)) <= 12 }

    /** Where the map opens: 1.5 x the fitting scale, centred; the world has a 1000-unit border. */
    private fun project(view: Bitmap, x: Float, z: Float, mapSize: Float = 3500f): Pair<Int, Int> {
        // Worked through for a 512 x 768 bitmap: start is min(2, 3) x 1.5 = 3, tx is (512 - 768) /
        // 2 = -128 and ty is 0. Then x = -400 lands at -128 + 2350 / 5500 x 768 = about 200.
        val start = min(view.width / 256f, view.height / 256f) * 1.5f
        val tx = (view.width - 256 * start) / 2
        val ty = (view.height - 256 * start) / 2
        // The world spans mapSize plus a 1000-unit border on each side, which is 5500 units for
        // the default 3500.
        val total = mapSize + 2000f
        // z is subtracted because image rows grow downward while z grows up the map.
        return (tx + (x + mapSize / 2 + 1000) / total * 256 * start).toInt() to
            (ty + (mapSize / 2 - z + 1000) / total * 256 * start).toInt()
    }

    @Test fun mapShowsBasePinsOnceTheDataArrives() {
        link()
        val root = openMap()
        // Before init nothing is fetched, so the status text shows and no bitmap is set.
        assertEquals("Loading map…", text(root, R.id.mapStatusText))
        assertNull(shown(root))

        DataRepository.init(context)
        val map = waitForMap(root)
        // Base 1 sits at world x -400, z 600.
        val (sx, sy) = project(map, -400f, 600f)
        // Base 1's pin head is an orange circle of radius 14 whose centre is 38 px above the tip.
        assertTrue(near(0xFF8A3C, map.getPixel(sx - 9, sy - 38)))
        // The top-centre pixel is compared with the server image's colour there; the cache test
        // below samples the same spot.
        assertTrue(near(0x2E5E8C, map.getPixel(map.width / 2, 5)))
    }

    @Test fun diskCacheIsReusedOnlyWhenSeedAndUrlMatch() {
        link()
        firstRefresh()
        waitForMap(openMap())
        // Fetching the map stores its seed, 12345, beside the disk cache.
        assertEquals(12345, prefs.getInt("cached_map_seed", -1))

        // A cache of another colour shows whether the map came from disk or from the server.
        val cache = File(context.cacheDir, "map_cache.jpg")
        FileOutputStream(cache).use {
            Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
                .compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
        // Clearing the session bitmap makes the next map fragment look beyond memory.
        MapFragment.sessionMapBitmap = null
        var map = waitForMap(openMap())
        // Red at the top means the disk copy was used while seed and url still match.
        assertTrue(near(0xFF0000, map.getPixel(map.width / 2, 5)))

        MapFragment.sessionMapBitmap = null
        // A different stored url no longer matches, so the disk copy is skipped and the server's
        // colour returns.
        prefs.edit().putString("cached_map_url", "http://elsewhere/map.png").commit()
        map = waitForMap(openMap())
        assertTrue(near(0x2E5E8C, map.getPixel(map.width / 2, 5)))
    }

    @Test fun aDownloadThatFailsAfterLeavingTheMapIsDropped() {
        link()
        firstRefresh()
        // Port 0 takes any free port, and the accept timeout stops the test from blocking forever
        // if no download comes.
        ServerSocket(0).use { host ->
            // A map host that holds the download until the map has left, then drops it.
            host.soTimeout = 10_000
            DataRepository.mapUrl = MapUrlResponse("http://127.0.0.1:${host.localPort}/map.png", 3500, 1)
            val root = openMap()
            // accept returns once the map fragment starts its download.
            val download = host.accept()
            val main = root.findViewById<View>(R.id.fragmentContainer).context as MainActivity
            main.findViewById<BottomNavigationView>(R.id.bottomNav).selectedItemId = R.id.nav_home
            shadowOf(Looper.getMainLooper()).idle()
            // The map fragment has been replaced before the connection is closed.
            assertTrue(main.supportFragmentManager.findFragmentById(R.id.fragmentContainer) is HomeFragment)
            // Closing the connection fails the download while no map fragment is shown.
            download.close()
        }
        // About a second of real time, with the looper idled, lets the failure reach the main
        // thread; the test passes if nothing throws.
        repeat(40) { Thread.sleep(25); shadowOf(Looper.getMainLooper()).idle() }
    }

    @Test fun gridToggleAddsAndRemovesItsLayer() {
        link()
        firstRefresh()
        val root = openMap()
        val plain = waitForMap(root)
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.adminPlayersToggleButton).visibility)
        // A press changes the shown bitmap, and a second press restores one equal pixel for pixel
        // to the plain map.
        root.findViewById<Button>(R.id.gridToggleButton).performClick()
        assertFalse(plain.sameAs(shown(root)))
        root.findViewById<Button>(R.id.gridToggleButton).performClick()
        assertTrue(plain.sameAs(shown(root)))
    }

    @Test fun withoutALinkTheMapAsksForOne() {
        val root = openMap()
        assertEquals("Link a server to see the map", text(root, R.id.mapStatusText))
        // Without a link the admin players toggle is GONE, while it shows for the ABC123 link in
        // the grid test.
        assertEquals(View.GONE, root.findViewById<View>(R.id.adminPlayersToggleButton).visibility)
    }
}
