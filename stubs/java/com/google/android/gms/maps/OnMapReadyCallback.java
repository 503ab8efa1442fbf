// Stand-in for the Google Maps SDK's OnMapReadyCallback (not served by any registry here):
// written from the app's calls only.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
