package com.melvilor.rustcompanion

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The README's start: Robolectric hosts the app against the stand-in companion server, launches
 * the manifest's launcher activity, lets the splash run and prints the screen it reached. With
 * -Drc.pair=CODE the code is linked first through PairingActivity, as a player would.
 * Not part of the test run (run it with -Dtest=AppStart).
 */
@RunWith(RobolectricTestRunner::class)
class AppStart : AppTest() {

    @Test fun start() {
        println("Stand-in companion server at ${server.url}")
        System.getProperty("rc.pair")?.let { code ->
            val pairing = launch(PairingActivity::class.java)
            pairing.findViewById<TextView>(R.id.pairCodeInput).text = code
            pairing.findViewById<Button>(R.id.linkButton).performClick()
            waitUntil("pairing") { pairing.isFinishing }
            println("Pairing $code: ${toast()}")
        }
        val launcher = context.packageManager.queryIntentActivities(
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.packageName), 0
        ).single().activityInfo.name
        @Suppress("UNCHECKED_CAST")
        val splash = launch(Class.forName(launcher) as Class<Activity>)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        val next = shadowOf(splash).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val screen = launch(Class.forName(next.component!!.className) as Class<Activity>, next)
        if (screen is MainActivity) waitUntil("live data") { DataRepository.serverStatus != null }
        else shadowOf(Looper.getMainLooper()).idle()
        println("Reached: ${screen.javaClass.simpleName}")
        texts(screen.window.decorView).forEach { println("  | $it") }
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }
}
