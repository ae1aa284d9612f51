/*
 * Relays Parcelable events through Android broadcasts: post sends an object in explicit intents to
 * two receiver classes, and handleEvent unpacks such an intent on a background task and passes the
 * object to each registered listener. The listener list is the shared state, guarded by its own
 * monitor. Construction stores this instance in EventsBroadcast.bus.
 */
package unified.vpn.sdk

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Parcelable
import com.anchorfree.bolts.Task

class EventBus(private val context: Context) {

    interface BusSubscription {
        fun cancel()
    }

    private val listeners: MutableList<BusListener> = ArrayList()

    init {
        EventsBroadcast.bus = this
    }

    fun notifyListeners(obj: Parcelable) {
        synchronized(listeners) {
            // Iterating a copy lets a callback register or unregister without a
            // ConcurrentModificationException, because the monitor is reentrant; callbacks still
            // run while the lock is held.
            for (listener in listeners.toList()) {
                listener.onReceiveEvent(obj)
            }
        }
    }

    fun handleEvent(intent: Intent) {
        Task.callInBackground<Any> {
            val obj = parcelable<Parcelable>(intent, EXTRA_OBJECT)
            // An intent with no such extra, or one of another type, is dropped.
            if (obj != null) {
                notifyListeners(obj)
            }
            null
        }
    }

    private fun action(context: Context): String {
        // For example, package "com.x" gives "com.x.unified.sdk.events.actions".
        return context.packageName + ".unified.sdk.events.actions"
    }

    fun register(busListener: BusListener): BusSubscription {
        synchronized(listeners) { listeners.add(busListener) }
        return object : BusSubscription {
            override fun cancel() {
                unregister(busListener)
            }
        }
    }

    fun unregister(busListener: BusListener) {
        synchronized(listeners) { listeners.remove(busListener) }
    }

    fun post(obj: Parcelable) {
        sendToReceiver(obj, EventsBroadcast::class.java)
        sendToReceiver(obj, EventsBroadcastVpn::class.java)
    }

    private fun <T> sendToReceiver(obj: Parcelable, clz: Class<T>) {
        val data = Intent(context, clz)
        data.putExtra(EXTRA_OBJECT, obj)
        data.action = action(context)
        context.sendBroadcast(data)
    }

    private inline fun <reified T : Parcelable> parcelable(intent: Intent, key: String): T? {
        // API 33 and later use the typed lookup; older versions cast, giving null on a type
        // mismatch.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra(key, T::class.java)
        } else {
            intent.getParcelableExtra<Parcelable>(key) as? T
        }
    }

    companion object {
        const val EXTRA_OBJECT = "extra:object"
    }
}
