// Stand-in for the Firebase Cloud Messaging SDK (its token servers can't be reached here): the
// device token is made and kept on the device, and handed out through the real Task type.
package com.google.firebase.messaging

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class FirebaseMessaging private constructor() {

    private var current: String? = null

    val token: Task<String>
        get() = Tasks.forResult(synchronized(this) { current ?: UUID.randomUUID().toString().also { current = it } })

    fun deleteToken(): Task<Void> {
        synchronized(this) { current = null }
        return Tasks.forResult(null)
    }

    companion object {
        private val instance = FirebaseMessaging()

        @JvmStatic
        fun getInstance(): FirebaseMessaging = instance
    }
}
