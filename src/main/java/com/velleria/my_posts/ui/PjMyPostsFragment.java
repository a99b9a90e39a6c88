/*
 * Inflates the my-posts screen and makes its navBack view act as a back button by forwarding
 * clicks to the hosting activity's onBackPressed.
 */
package com.velleria.my_posts.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.velleria.my_posts.R;

public class PjMyPostsFragment extends Fragment {


    private MyPostsViewModel mViewModel;

    public static PjMyPostsFragment newInstance() {

        return new PjMyPostsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_posts_fragment, container, false);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // findViewById's generic return is assigned to ViewGroup, so navBack must be a ViewGroup
        // in my_posts_fragment or this assignment throws ClassCastException.
        ViewGroup navBack = view.findViewById(R.id.navBack);

        navBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Delegates to the activity, so its normal back handling decides whether to pop
                // this fragment or leave the screen.
                getActivity().onBackPressed();
            }
        });
    }
}
