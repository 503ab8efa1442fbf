// Stand-in for the Google Maps SDK's BitmapDescriptor (not served by any registry here): written
// from the app's calls only. It only remembers the drawable resource it names.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    /** Stand-in only. */
    public int getResourceId() {
        return resourceId;
    }
}
