/*
 * Subclass with no behaviour of its own, forwarding intents to the same shared bus.
 */
package unified.vpn.sdk

class EventsBroadcastVpn : EventsBroadcast()
