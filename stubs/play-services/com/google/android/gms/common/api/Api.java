// Part of the Play services stand-in under stubs/: stands in for Api, the token GoogleApiClient.Builder.addApi takes.
package com.google.android.gms.common.api;

public class Api {
}
