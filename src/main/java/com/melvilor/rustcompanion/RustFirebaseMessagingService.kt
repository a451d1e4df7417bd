/*
 * Receives Firebase push messages, turns their data payload into local notifications and records
 * each new push token. An incoming message needs title and body keys, and an optional server_name
 * is put in front of the title. For type wipe_complete with an image_url, the picture is
 * downloaded on its own thread. It then posts a text notification plus a separate picture
 * notification, or the text one alone if the download throws. New tokens are saved to the rc_prefs
 * preferences and, when an app_token is stored there, sent to the server through RustApi.
 */
package com.melvilor.rustcompanion

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import java.net.URL
import java.util.concurrent.Executors
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class RustFirebaseMessagingService : FirebaseMessagingService() {

    /**
     * Called when Firebase issues a new token; the token is always saved, but the upload waits
     * until an app_token exists in the same preferences.
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        val prefs    = getSharedPreferences("rc_prefs", Context.MODE_PRIVATE)
        prefs.edit().putString("fcm_token", token).apply()
        // Without a stored app_token the method stops here and the new token stays only in
        // preferences.
        val appToken = prefs.getString("app_token", null) ?: return
        sendTokenToServer(appToken, token)
    }

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)

        // Messages lacking title or body are dropped without any notification; a missing type
        // becomes empty, which sends the message down the text-only path.
        val rawTitle = message.data["title"] ?: return
        val body     = message.data["body"]  ?: return
        val type     = message.data["type"]  ?: ""
        val imageUrl = message.data["image_url"]
        // Example: title Wipe, body Done, server_name EU1 gives the title [EU1] Wipe and the ID
        // ("[EU1] Wipe" + "Done").hashCode(); an identical later message reuses that ID and
        // replaces the earlier notification.
        val serverName = message.data["server_name"] ?: ""

        // Prefix title with server name if present
        val title = if (serverName.isNotEmpty()) "[$serverName] $rawTitle" else rawTitle

        // Use unique notification ID based on title + body hash
        val notifId = (title + body).hashCode()

        // Only wipe_complete messages with a non-empty image_url take the picture path; every
        // other message is shown as text at once.
        if (imageUrl != null && imageUrl.isNotEmpty() && type == "wipe_complete") {
            // A fresh single-thread executor keeps the blocking URL download off the calling
            // thread.
            val executor = Executors.newSingleThreadExecutor()
            executor.execute {
                try {
                    val stream = URL(imageUrl).openStream()
                    val bitmap: Bitmap = stream.use { BitmapFactory.decodeStream(it) }
                    // Both outcomes post back to the main looper, so notifications are built and
                    // posted from there.
                    Handler(Looper.getMainLooper()).post {
                        showBigPictureNotification(title, body, bitmap, notifId)
                    }
                } catch (e: Exception) {
                    Handler(Looper.getMainLooper()).post {
                        showBigTextNotification(title, body, notifId)
                    }
                }
            }
            // shutdown lets the already submitted download run to completion and then ends the
            // thread; it does not wait for it.
            executor.shutdown()
        } else {
            showBigTextNotification(title, body, notifId)
        }
    }

    /**
     * Builds an expandable text notification with DEFAULT_ALL sound, vibration and light, high
     * priority and public lock-screen visibility, then posts it under notifId.
     */
    private fun showBigTextNotification(title: String, body: String, notifId: Int) {
        val notif = NotificationCompat.Builder(this, "rust_companion")
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(title)
            .setContentText(body)
            .setStyle(
                NotificationCompat.BigTextStyle()
                    .bigText(body)
                    .setBigContentTitle(title)
            )
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setDefaults(NotificationCompat.DEFAULT_ALL)
            .setAutoCancel(true)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .build()

        val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        manager.notify(notifId, notif)
    }

    /**
     * Posts two notifications: the text one under notifId, without DEFAULT_ALL, and a map picture
     * one under notifId + 1 with default priority.
     */
    private fun showBigPictureNotification(
        title: String,
        body: String,
        bitmap: Bitmap,
        notifId: Int
    ) {
        val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager

        val textNotif = NotificationCompat.Builder(this, "rust_companion")
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(title)
            .setContentText(body)
            .setStyle(
                NotificationCompat.BigTextStyle()
                    .bigText(body)
                    .setBigContentTitle(title)
            )
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setAutoCancel(true)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .build()

        // Passing null to bigLargeIcon drops the large icon in the expanded view; the cast to
        // Bitmap? picks the Bitmap overload.
        val imageNotif = NotificationCompat.Builder(this, "rust_companion")
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle("🗺️ New Map")
            .setContentText("Tap to expand map preview")
            .setStyle(
                NotificationCompat.BigPictureStyle()
                    .bigPicture(bitmap)
                    .bigLargeIcon(null as Bitmap?)
                    .setBigContentTitle("🗺️ New Map")
                    .setSummaryText("New wipe map")
            )
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setAutoCancel(true)
            .build()

        // Text first, then picture; the ID offset keeps the second from replacing the first.
        manager.notify(notifId, textNotif)
        manager.notify(notifId + 1, imageNotif)
    }

    /**
     * Builds a new Retrofit client on each call against DataRepository.apiUrl and enqueues the
     * update asynchronously; both the response and any failure are discarded.
     */
    private fun sendTokenToServer(appToken: String, fcmToken: String) {
        val retrofit = Retrofit.Builder()
            .baseUrl(DataRepository.apiUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
        val api = retrofit.create(RustApi::class.java)
        api.updateDeviceToken(appToken, DeviceTokenRequest(fcmToken))
            .enqueue(object : Callback<StatusResponse> {
                override fun onResponse(
                    call: Call<StatusResponse>,
                    response: Response<StatusResponse>
                ) {}
                override fun onFailure(call: Call<StatusResponse>, t: Throwable) {}
            })
    }
}
