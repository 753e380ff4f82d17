// Part of the Play services stand-in under stubs/: stands in for ConnectionResult.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
