// Part of the Play services stand-in under stubs/: stands in for CameraUpdate; the map draws nothing, so it holds nothing.
package com.google.android.gms.maps;

public class CameraUpdate {
}
