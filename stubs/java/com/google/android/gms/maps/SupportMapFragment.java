// Stand-in for the Google Maps SDK's SupportMapFragment (not served by any registry here):
// written from the app's calls only. It draws no map: its view is an empty FrameLayout, and it
// owns one GoogleMap that only records what the app sets on it.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
    private static final int MAP_BACKGROUND = 0xFFE8E4DC;

    private final GoogleMap map = new GoogleMap();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> waitingForView = new ArrayList<>();

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        view.setBackgroundColor(MAP_BACKGROUND);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        List<OnMapReadyCallback> callbacks = new ArrayList<>(waitingForView);
        waitingForView.clear();
        for (OnMapReadyCallback callback : callbacks) {
            post(callback);
        }
    }

    /**
     * Calls back on the main thread, through a posted message, with this fragment's GoogleMap
     * (always the same instance); a callback asked for before the view exists waits for it.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        // This accepts any thread, while the SDK throws IllegalStateException unless it is called
        // on the main thread.
        post(callback);
    }

    private void post(final OnMapReadyCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getView() == null) {
                    waitingForView.add(callback);
                } else {
                    callback.onMapReady(map);
                }
            }
        });
    }
}
