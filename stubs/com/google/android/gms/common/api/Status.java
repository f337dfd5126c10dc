package com.google.android.gms.common.api;

/**
 * Stand-in for Play Games, not the real library: the outcome of a call to the service.
 */
public final class Status {
    public static final int SUCCESS             = 0;
    public static final int SERVICE_UNREACHABLE = 1;

    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public boolean isSuccess() {
        return statusCode == SUCCESS;
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + statusCode + "}";
    }
}
