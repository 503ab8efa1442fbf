// Stand-in for the Google Maps SDK's BitmapDescriptorFactory (not served by any registry here):
// written from the app's calls only.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    /**
     * This works before maps are initialized, while the SDK throws until then.
     */
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
