package com.velleria.wom;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Page of the store tab. Selecting the tab opens the box campaign page and goes back to home
 * (NativeRootFragment), so this page stays empty.
 */
public class PjStoreFragment extends Fragment {

    /**
     * Takes no arguments; the page keeps no state.
     */
    public static PjStoreFragment newInstance() {
        return new PjStoreFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A bare FrameLayout gives the tab a blank view; nothing is inflated or bound.
        return new FrameLayout(inflater.getContext());
    }
}
