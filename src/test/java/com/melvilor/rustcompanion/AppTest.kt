package com.melvilor.rustcompanion

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Looper
import android.view.View
import android.widget.TextView
import java.time.Duration
import com.melvilor.rustcompanion.stub.CompanionServer
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

/** One stand-in companion server for the whole run; the app is pointed at it by its settings. */
object StandIn {
    val server: CompanionServer by lazy {
        // The host's part: Android's runtime names itself Dalvik, which is how Retrofit knows to
        // call back on the main thread.
        System.setProperty("java.vm.name", "Dalvik")
        CompanionServer().start()
    }
}

abstract class AppTest {
    val server get() = StandIn.server
    val context: Context get() = RuntimeEnvironment.getApplication()
    val prefs: SharedPreferences get() = context.getSharedPreferences("rc_prefs", Context.MODE_PRIVATE)
    private val controllers = mutableListOf<ActivityController<*>>()

    @Before fun freshState() {
        // Each Robolectric sandbox has its own stand-in; the settings point at this one.
        System.setProperty("rc.server", server.url)
        System.setProperty("rc.steam_api", server.url)
        server.reset()
        DataRepository.stop()
        DataRepository.clearData()
        DataRepository.api = null
        DataRepository.listeners.clear()
        MapFragment.sessionMapBitmap = null
    }

    @After fun closeActivities() {
        controllers.forEach { runCatching { it.pause().stop().destroy() } }
        DataRepository.stop()
    }

    /** Pairs a code at the stand-in and stores what PairingActivity would. */
    fun link(code: String = "ABC123") {
        val reply = server.pair(code)
        prefs.edit().putString("app_token", reply["app_token"]).putString("steamid", reply["steamid"]).commit()
    }

    fun <T : Activity> launch(type: Class<T>, intent: Intent? = null): T {
        val controller = Robolectric.buildActivity(type, intent).setup()
        controllers += controller
        return controller.get()
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> controller(activity: T) = controllers.first { it.get() === activity } as ActivityController<T>

    /** Starts the activity another one asked for, as the system would. */
    fun <T : Activity> follow(from: Activity, type: Class<T>): T {
        val next = shadowOf(from).nextStartedActivity ?: throw AssertionError("nothing was started")
        check(next.component?.className == type.name) { "started ${next.component?.className}" }
        return launch(type, next)
    }

    /** Runs the main looper while background calls finish, until the condition holds. */
    fun waitUntil(what: String = "condition", timeoutMs: Long = 10_000, tick: Duration = Duration.ZERO, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(tick)
            if (runCatching(condition).getOrDefault(false)) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    fun text(root: View, id: Int): String = root.findViewById<TextView>(id).text.toString()

    fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()
}
