package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.games.achievement.AchievementStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Play Games client, not the real library. connect() leaves it connecting, then,
 * on the main looper, connected, and calls onConnected of the registered callbacks. While the
 * achievements store is unreachable, connect() leaves it disconnected.
 */
public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public Builder addApi(Api api) {
            return this;
        }

        public Builder addScope(Scope scope) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }

    private enum State { Disconnected, Connecting, Connected }

    private State                           state     = State.Disconnected;
    private final List<ConnectionCallbacks> callbacks = new ArrayList<>();

    public void registerConnectionCallbacks(ConnectionCallbacks callback) {
        callbacks.add(callback);
    }

    public void connect() {
        // This stub tells no callback when connecting fails, and it never calls
        // onConnectionSuspended. The library reports a failure to an OnConnectionFailedListener.
        if (state != State.Disconnected || !AchievementStore.PLAYER.isReachable()) {
            return;
        }
        state = State.Connecting;
        new Handler(Looper.getMainLooper()).post(() -> {
            state = State.Connected;
            for (ConnectionCallbacks callback : callbacks) {
                callback.onConnected(null);
            }
        });
    }

    public boolean isConnected() {
        return state == State.Connected;
    }

    public boolean isConnecting() {
        return state == State.Connecting;
    }
}
