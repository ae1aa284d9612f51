/*
 * Contract for objects that receive Parcelable events delivered by the event bus.
 */
package unified.vpn.sdk

import android.os.Parcelable

interface BusListener {
    fun onReceiveEvent(obj: Parcelable)
}
