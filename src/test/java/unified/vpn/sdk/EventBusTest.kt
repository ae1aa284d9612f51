/*
 * Robolectric tests of EventBus covering three cases: direct notification reaches a registered
 * listener, a cancelled registration and an intent without an event deliver nothing, and a posted
 * event arrives twice after the main looper runs.
 */
package unified.vpn.sdk

import android.content.Intent
import android.graphics.Point
import android.os.Parcelable
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit.SECONDS
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class EventBusTest {
    private val bus = EventBus(RuntimeEnvironment.getApplication())
    private val got = LinkedBlockingQueue<Parcelable>()
    private val listener = object : BusListener {
        override fun onReceiveEvent(obj: Parcelable) {
            got.add(obj)
        }
    }
    private val event = Point(1, 2)

    @Test
    fun registeredListenerReceives() {
        // This listener unregisters itself while being notified, so the check below shows the
        // other listener still gets the event.
        bus.register(object : BusListener { override fun onReceiveEvent(obj: Parcelable) = bus.unregister(this) })
        bus.register(listener)
        bus.notifyListeners(event)
        assertSame(event, got.poll())
    }

    @Test
    fun cancelledListenerAndIntentWithoutEventGetNothing() {
        bus.register(listener).cancel()
        bus.notifyListeners(event)
        bus.register(listener)
        bus.handleEvent(Intent())
        // Waiting a full second lets any late delivery show up before the queue is declared empty.
        assertNull(got.poll(1, SECONDS))
    }

    @Test
    fun postReachesListenerThroughBothReceivers() {
        bus.register(listener)
        bus.post(event)
        // Runs pending main-thread work so the posted broadcasts are actually dispatched.
        ShadowLooper.idleMainLooper()
        assertSame(event, got.poll(5, SECONDS))
        // A second copy is expected because the event comes back once through each receiver.
        assertSame(event, got.poll(5, SECONDS))
    }
}
