package com.google.android.gms.maps;

public final class R {
    private R() {}

    public static final class attr {
        public static final int ambientEnabled = 2130903083;
        public static final int backgroundColor = 2130903093;
        public static final int cameraBearing = 2130903117;
        public static final int cameraMaxZoomPreference = 2130903118;
        public static final int cameraMinZoomPreference = 2130903119;
        public static final int cameraTargetLat = 2130903120;
        public static final int cameraTargetLng = 2130903121;
        public static final int cameraTilt = 2130903122;
        public static final int cameraZoom = 2130903123;
        public static final int latLngBoundsNorthEastLatitude = 2130903219;
        public static final int latLngBoundsNorthEastLongitude = 2130903220;
        public static final int latLngBoundsSouthWestLatitude = 2130903221;
        public static final int latLngBoundsSouthWestLongitude = 2130903222;
        public static final int liteMode = 2130903246;
        public static final int mapId = 2130903249;
        public static final int mapType = 2130903250;
        public static final int uiCompass = 2130903360;
        public static final int uiMapToolbar = 2130903361;
        public static final int uiRotateGestures = 2130903362;
        public static final int uiScrollGestures = 2130903363;
        public static final int uiScrollGesturesDuringRotateOrZoom = 2130903364;
        public static final int uiTiltGestures = 2130903365;
        public static final int uiZoomControls = 2130903366;
        public static final int uiZoomGestures = 2130903367;
        public static final int useViewLifecycle = 2130903368;
        public static final int zOrderOnTop = 2130903383;

        private attr() {}
    }

    public static final class id {
        public static final int hybrid = 2131230895;
        public static final int none = 2131230996;
        public static final int normal = 2131230997;
        public static final int satellite = 2131231012;
        public static final int terrain = 2131231070;

        private id() {}
    }

    public static final class styleable {
        public static final int MapAttrs_ambientEnabled = 0;
        public static final int MapAttrs_backgroundColor = 1;
        public static final int MapAttrs_cameraBearing = 2;
        public static final int MapAttrs_cameraMaxZoomPreference = 3;
        public static final int MapAttrs_cameraMinZoomPreference = 4;
        public static final int MapAttrs_cameraTargetLat = 5;
        public static final int MapAttrs_cameraTargetLng = 6;
        public static final int MapAttrs_cameraTilt = 7;
        public static final int MapAttrs_cameraZoom = 8;
        public static final int MapAttrs_latLngBoundsNorthEastLatitude = 9;
        public static final int MapAttrs_latLngBoundsNorthEastLongitude = 10;
        public static final int MapAttrs_latLngBoundsSouthWestLatitude = 11;
        public static final int MapAttrs_latLngBoundsSouthWestLongitude = 12;
        public static final int MapAttrs_liteMode = 13;
        public static final int MapAttrs_mapId = 14;
        public static final int MapAttrs_mapType = 15;
        public static final int MapAttrs_uiCompass = 16;
        public static final int MapAttrs_uiMapToolbar = 17;
        public static final int MapAttrs_uiRotateGestures = 18;
        public static final int MapAttrs_uiScrollGestures = 19;
        public static final int MapAttrs_uiScrollGesturesDuringRotateOrZoom = 20;
        public static final int MapAttrs_uiTiltGestures = 21;
        public static final int MapAttrs_uiZoomControls = 22;
        public static final int MapAttrs_uiZoomGestures = 23;
        public static final int MapAttrs_useViewLifecycle = 24;
        public static final int MapAttrs_zOrderOnTop = 25;
        public static final int[] MapAttrs = {2130903083, 2130903093, 2130903117, 2130903118, 2130903119, 2130903120, 2130903121, 2130903122, 2130903123, 2130903219, 2130903220, 2130903221, 2130903222, 2130903246, 2130903249, 2130903250, 2130903360, 2130903361, 2130903362, 2130903363, 2130903364, 2130903365, 2130903366, 2130903367, 2130903368, 2130903383};

        private styleable() {}
    }
}
