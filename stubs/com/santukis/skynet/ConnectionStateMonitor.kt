// Replacement for com.santukis.skynet (ConnectionStateMonitorFactory, ConnectionStateMonitor), written from the app's callers: reports network available/lost from ConnectivityManager.
package com.santukis.skynet

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network

class ConnectionStateMonitorFactory(private val context: Context) {
    fun build(): ConnectionStateMonitor = ConnectionStateMonitor(context)
}

class ConnectionStateMonitor(private val context: Context) {

    private var listener: OnNetworkConnectionChange? = null

    private val connectivityManager get() = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    private val callback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) { listener?.onAvailable() }
        override fun onLost(network: Network) { listener?.onLost() }
    }

    fun registerNetworkListener(listener: OnNetworkConnectionChange) {
        this.listener = listener
        connectivityManager.registerDefaultNetworkCallback(callback)
    }

    fun unregisterNetworkListener() {
        listener = null
        connectivityManager.unregisterNetworkCallback(callback)
    }

    interface OnNetworkConnectionChange {
        fun onAvailable()
        fun onLost()
    }
}
