package com.google.android.gms.common.api;

/**
 * Stand-in for Play Games, not the real library: names a scope that a client is built with.
 */
public final class Scope {
}
