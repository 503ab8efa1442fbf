// Stand-in for the Google Maps SDK's GoogleMap (not served by any registry here): written from
// the app's calls only. Nothing is drawn; it keeps the markers added and the last camera update.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleMap {
    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraUpdate lastCameraUpdate;

    GoogleMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        // A marker with no position is kept here; the SDK throws IllegalArgumentException.
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public void animateCamera(CameraUpdate update) {
        lastCameraUpdate = update;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** Stand-in only: the markers added so far, in order. */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(markers);
    }

    /** Stand-in only: the last camera update applied, or null if none. */
    public CameraUpdate getLastCameraUpdate() {
        return lastCameraUpdate;
    }
}
