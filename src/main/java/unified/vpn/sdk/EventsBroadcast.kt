/*
 * Broadcast receiver that forwards each received intent to one bus shared across the process.
 */
package unified.vpn.sdk

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

open class EventsBroadcast : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // If no bus has been assigned yet, the intent is dropped.
        bus?.handleEvent(intent)
    }

    companion object {
        @Volatile
        var bus: EventBus? = null
    }
}
