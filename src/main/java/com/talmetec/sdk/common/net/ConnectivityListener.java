/*
 * Callback for changes in network connectivity. EMPTY is a default implementation that only logs
 * the new state.
 */
package com.talmetec.sdk.common.net;

import com.talmetec.sdk.common.log.ClientLogger;

/**
 * <p>
 * 描述：网络状态变化监听接口，需要时实现并注册
 */

public interface ConnectivityListener {

    void onConnectivityChanged(boolean isConnected);

    static final ConnectivityListener EMPTY = new ConnectivityListener() {
        @Override
        public void onConnectivityChanged(boolean isConnected) {
            ClientLogger.i("ConnectivityListener", "onConnectivityChanged isConnected = " + isConnected);
        }
    };
}
