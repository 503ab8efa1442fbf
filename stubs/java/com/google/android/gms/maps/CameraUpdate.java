// Stand-in for the Google Maps SDK's CameraUpdate (not served by any registry here): written from
// the app's calls only. It holds the target and zoom it was made with.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public class CameraUpdate {
    private final LatLng target;
    private final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    /** Stand-in only. */
    public LatLng getTarget() {
        return target;
    }

    /** Stand-in only. */
    public float getZoom() {
        return zoom;
    }
}
