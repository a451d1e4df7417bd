/*
 * Tests start-up routing: the manifest's launcher is SplashActivity, which after a delay opens
 * SteamLoginActivity or MainActivity depending on whether a steamid is stored. Further tests check
 * that auth_level controls the admin tab and that the splash opens its next screen once across a
 * rotation and never after being destroyed. They also check that a recreated MainActivity restores
 * its tab without adding DataRepository listeners, and that LauncherActivity routes with no delay.
 */
package com.melvilor.rustcompanion

import android.content.Intent
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest : AppTest() {

    /**
     * Finds the single launcher activity in the manifest, launches it and reports which activity
     * it starts once three seconds of main-looper time have run.
     */
    private fun startFromLauncher(): String {
        val launcher = context.packageManager.queryIntentActivities(
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.packageName), 0
        ).single().activityInfo.name
        @Suppress("UNCHECKED_CAST")
        val splash = launch(Class.forName(launcher) as Class<FragmentActivity>)
        assertEquals(SplashActivity::class.java.name, launcher)
        // Nothing may be started before the splash delay runs out.
        assertEquals(null, shadowOf(splash).nextStartedActivity)
        // Advances the looper clock, so the splash delay must be no longer than three seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        return shadowOf(splash).nextStartedActivity.component!!.className
    }

    @Test fun withoutSteamIdTheLauncherGoesToSignIn() {
        assertEquals(SteamLoginActivity::class.java.name, startFromLauncher())
    }

    @Test fun withSteamIdTheLauncherOpensHomeAndAdminFollowsAuthLevel() {
        prefs.edit().putString("steamid", "76561198000000001").commit()
        // Any stored steamid routes to MainActivity, which opens on Home with the admin tab hidden
        // at the default auth_level.
        assertEquals(MainActivity::class.java.name, startFromLauncher())

        val main = launch(MainActivity::class.java)
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.fragmentContainer) is HomeFragment)
        assertFalse(main.findViewById<BottomNavigationView>(R.id.bottomNav).menu.findItem(R.id.nav_admin).isVisible)

        // auth_level 1 is enough to show the admin tab on the next launch.
        prefs.edit().putInt("auth_level", 1).commit()
        val admin = launch(MainActivity::class.java)
        assertTrue(admin.findViewById<BottomNavigationView>(R.id.bottomNav).menu.findItem(R.id.nav_admin).isVisible)
    }

    @Test fun theSplashOpensTheNextScreenOnceAfterRotationAndNotAfterBack() {
        val splash = launch(SplashActivity::class.java)
        // Recreated before the delay runs out, as on a rotation.
        controller(splash).recreate()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(SteamLoginActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        // Reading nextStartedActivity removes it, so null on the second read means exactly one
        // start across the rotation.
        assertNull(shadowOf(splash).nextStartedActivity)

        val left = launch(SplashActivity::class.java)
        // Destroyed before the delay, as after Back; no screen may open afterwards.
        controller(left).pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertNull(shadowOf(left).nextStartedActivity)
    }

    @Test fun afterRotationHomeOpensAgainAndOnlyTheLiveActivityListens() {
        val main = launch(MainActivity::class.java)
        val listening = DataRepository.listeners.size
        val controller = controller(main)
        main.findViewById<BottomNavigationView>(R.id.bottomNav).selectedItemId = R.id.nav_bases
        shadowOf(Looper.getMainLooper()).idle()
        controller.recreate()
        val again = controller.get()
        // The tab chosen before the recreate must be restored.
        assertTrue(again.supportFragmentManager.findFragmentById(R.id.fragmentContainer) is BasesFragment)
        again.findViewById<BottomNavigationView>(R.id.bottomNav).selectedItemId = R.id.nav_home
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(again.supportFragmentManager.findFragmentById(R.id.fragmentContainer) is HomeFragment)
        // The same listener count as before the recreate means the destroyed activity's listeners
        // were removed.
        assertEquals(listening, DataRepository.listeners.size)
    }

    @Test fun launcherActivityRoutesAtOnce() {
        val login = launch(LauncherActivity::class.java)
        // Checked without advancing the looper, so the routing happens during launch.
        assertEquals(SteamLoginActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
        // Any non-null steamid, even "1", routes to MainActivity.
        prefs.edit().putString("steamid", "1").commit()
        val main = launch(LauncherActivity::class.java)
        assertEquals(MainActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }
}
