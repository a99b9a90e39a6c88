/*
 * Inflates the public profile fragment layout and obtains the profile view model scoped to this
 * fragment. The view model is fetched from a lifecycle observer rather than in a field initializer
 * or constructor.
 */
package com.velleria.pjpublic_profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;

public class PjPublicProfileFragment extends Fragment {

    private PjPublicProfileViewModel mViewModel;

    /**
     * Takes no arguments, so the fragment carries no user id.
     */
    public static PjPublicProfileFragment newInstance() {
        return new PjPublicProfileFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.public_profile_fragment, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                // Every event except ON_DESTROY has a target state of at least CREATED, so this
                // runs on several transitions. ViewModelProvider returns the same instance each
                // time for this fragment.
                if(event.getTargetState().isAtLeast(Lifecycle.State.CREATED)){
                    mViewModel = new ViewModelProvider(PjPublicProfileFragment.this).get(PjPublicProfileViewModel.class);
                }
            }
        });
    }

}
