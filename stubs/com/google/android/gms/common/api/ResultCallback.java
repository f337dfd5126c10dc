package com.google.android.gms.common.api;

/**
 * Stand-in for Play Games, not the real library: receives a PendingResult's result.
 */
public interface ResultCallback<R> {
    void onResult(R result);
}
