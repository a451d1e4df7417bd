/*
 * Tests the push path: token handling in MainActivity and RustFirebaseMessagingService, and how
 * data messages become posted notifications. Tokens are checked on the stub companion server's
 * single account. Messages skip Firebase delivery: receive builds a RemoteMessage from key/value
 * pairs and calls the service directly. Results are read back from Robolectric's shadow
 * NotificationManager.
 */
package com.melvilor.rustcompanion

import android.Manifest
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushTest : AppTest() {

    /**
     * A getter, not a stored list, so each read returns every notification posted up to that
     * moment.
     */
    private val notifications get() =
        shadowOf(context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications

    /**
     * Each call sets up a new service instance and invokes onMessageReceived directly with a
     * data-only message.
     */
    private fun receive(vararg data: Pair<String, String>) =
        Robolectric.setupService(RustFirebaseMessagingService::class.java).onMessageReceived(RemoteMessage(mapOf(*data)))

    @Test fun mainSendsAFreshDeviceTokenOnceNotificationsAreAllowed() {
        link()
        // Granted before the launch, so MainActivity starts with notifications already allowed.
        shadowOf(context as Application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        launch(MainActivity::class.java)
        waitUntil("device token") { server.accounts.values.single().deviceToken != null }
        val first = server.accounts.values.single().deviceToken
        launch(MainActivity::class.java)
        // The second launch must store a token different from the first, so re-sending a cached
        // token would fail here.
        waitUntil("new device token") { server.accounts.values.single().deviceToken != first }
    }

    @Test fun aNewTokenIsKeptAndSentOnlyWithAnAppToken() {
        val service = Robolectric.setupService(RustFirebaseMessagingService::class.java)
        service.onNewToken("token-before-linking")
        // Before linking, the token is only kept in prefs under "fcm_token".
        assertEquals("token-before-linking", prefs.getString("fcm_token", null))
        link()
        service.onNewToken("token-after-linking")
        // Polled rather than asserted at once, so the send may finish after onNewToken returns.
        waitUntil("sent") { server.accounts.values.single().deviceToken == "token-after-linking" }
    }

    @Test fun aMessageBecomesAHighPriorityNotificationPrefixedWithTheServer() {
        launch(MainActivity::class.java)
        // Worked case: server_name "EU Main" and title "Raid!" must give the title "[EU Main]
        // Raid!".
        receive("title" to "Raid!", "body" to "Your base at G12 is under attack", "server_name" to "EU Main")
        val n = notifications.single()
        assertEquals("rust_companion", n.channelId)
        assertEquals("[EU Main] Raid!", n.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Your base at G12 is under attack", n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString())
        assertEquals(NotificationManager.IMPORTANCE_HIGH,
            (context.getSystemService(NotificationManager::class.java)).getNotificationChannel("rust_companion").importance)

        // Without server_name the title is used unprefixed.
        receive("title" to "No server", "body" to "Plain")
        assertTrue(notifications.any { it.extras.getString(Notification.EXTRA_TITLE) == "No server" })
        // A message lacking either title or body posts nothing, so the count stays at the two
        // above.
        receive("title" to "Body missing")
        receive("body" to "Title missing")
        assertEquals(2, notifications.size)
    }

    @Test fun aWipeWithAMapAddsAPictureAndFallsBackToTextAlone() {
        receive("title" to "Wipe", "body" to "New map", "type" to "wipe_complete", "image_url" to server.url + "files/map.png")
        // A wipe with a map yields two notifications: the text one and a separate picture one
        // titled "🗺️ New Map".
        waitUntil("picture") { notifications.size == 2 }
        val picture = notifications.first { it.extras.getString(Notification.EXTRA_TITLE) == "🗺️ New Map" }
        assertNotEquals(null, picture.extras.get(Notification.EXTRA_PICTURE))

        // none.png is not a resource the stub server has, so the image fetch fails and only the
        // text notification is expected.
        receive("title" to "Wipe 2", "body" to "No map", "type" to "wipe_complete", "image_url" to server.url + "files/none.png")
        waitUntil("text only") { notifications.any { it.extras.getString(Notification.EXTRA_TITLE) == "Wipe 2" } }
        // Leaves time for a late picture notification to appear, so the count of 3 shows none was
        // added.
        Thread.sleep(200)
        assertEquals(3, notifications.size)
        assertNull(notifications.firstOrNull { it.extras.getString(Notification.EXTRA_TITLE) == "Wipe 2" }?.extras?.get(Notification.EXTRA_PICTURE))
    }
}
