/*
 * Stand-in for Google Play services' GoogleApiClient (Google sign-in, not available here): a
 * connection signs in the account that the Java system property "google.account" names and fails
 * as cancelled (ConnectionResult.CANCELED) when none is named. The answer comes later on the main
 * thread.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

    public static final String ACCOUNT_PROPERTY = "google.account";

    public interface ConnectionCallbacks {
        void onConnected(android.os.Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<OnConnectionFailedListener>();

        public Builder(Context context) {
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
            callbacks.add(listener);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        public Builder addApi(Api api) {
            return this;
        }

        public Builder addScope(Scope scope) {
            return this;
        }

        /**
         * Builds without checking that any API was added, and addApi and addScope keep nothing
         * they are given; in Play services, build throws when no API was added.
         */
        public GoogleApiClient build() {
            return new GoogleApiClient(callbacks, failedListeners);
        }
    }

    private final List<ConnectionCallbacks> callbacks;
    private final List<OnConnectionFailedListener> failedListeners;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean connecting = false;
    private String account;

    private GoogleApiClient(List<ConnectionCallbacks> callbacks, List<OnConnectionFailedListener> failedListeners) {
        this.callbacks = new ArrayList<ConnectionCallbacks>(callbacks);
        this.failedListeners = new ArrayList<OnConnectionFailedListener>(failedListeners);
    }

    public boolean isConnected() {
        return account != null;
    }

    public boolean isConnecting() {
        return connecting;
    }

    /**
     * The signed-in account, null while not connected.
     */
    public String getAccountName() {
        return account;
    }

    public void connect() {
        if (connecting || account != null) {
            return;
        }
        connecting = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!connecting) {
                    return;
                }
                connecting = false;
                String named = System.getProperty(ACCOUNT_PROPERTY);
                if (named == null || named.isEmpty()) {
                    for (OnConnectionFailedListener listener : failedListeners) {
                        listener.onConnectionFailed(new ConnectionResult(ConnectionResult.CANCELED));
                    }
                } else {
                    account = named;
                    for (ConnectionCallbacks cb : callbacks) {
                        cb.onConnected(null);
                    }
                }
            }
        });
    }

    public void disconnect() {
        connecting = false;
        account = null;
    }

    /**
     * Forgets the signed-in account and connects again, so the account named now is signed in.
     */
    public void clearDefaultAccountAndReconnect() {
        disconnect();
        connect();
    }
}
