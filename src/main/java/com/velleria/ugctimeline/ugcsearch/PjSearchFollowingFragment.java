/*
 * Shows the users that one user follows, whose id comes from the fragment arguments set by
 * newInstance. When the view is ready, the fragment makes the navbar back button go through the
 * activity, sets the bar title and attaches a PjSearchFollowAdpater to the list. It then calls
 * UgcSearchApi.searchFollowing on an IO thread and passes the result to the adapter on the main
 * thread. The whole list comes from one request each time the view is created.
 */
package com.velleria.ugctimeline.ugcsearch;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velleria.pjnavbar.PjGeneralNavbar;
import com.velleria.shared_lib.dto.UserDto;
import com.velleria.ugctimeline.PjSearchFollowAdpater;
import com.velleria.ugctimeline.R;
import com.velleria.ugctimeline.ugcsearch.api.UgcSearchApi;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.observers.DefaultObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;

public class PjSearchFollowingFragment extends Fragment {

    /**
     * Bundle key written by newInstance and read in both onCreate and onViewCreated.
     */
    private static final String ARG_USER_ID = "ARG_USER_ID";

    private String mUserId;
    private PjSearchFollowAdpater mUserSearchAdapter;

    public static PjSearchFollowingFragment newInstance(String userId) {
        PjSearchFollowingFragment fragment = new PjSearchFollowingFragment();
        Bundle args = new Bundle();
        args.putString(ARG_USER_ID, userId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // With no "" default here, a missing key leaves mUserId null until onViewCreated reads
            // the key again.
            mUserId = getArguments().getString(ARG_USER_ID);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pjsearch_user, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        PjGeneralNavbar navbar = view.findViewById(R.id.navBar);
        navbar.navBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back is delegated to the activity, so leaving this screen works the same as the
                // system back button.
                getActivity().onBackPressed();
            }
        });

        // With no arguments the list is never set up or loaded, and only the back button works.
        if (getArguments() == null)
            return;

        // Read again with "" as the default, so a missing key gives an empty id instead of null.
        mUserId = getArguments().getString(ARG_USER_ID, "");

        navbar.barTitle.setText(getString(R.string.following_profile));

        RecyclerView recyclerView = view.findViewById(R.id.list);

        Context context = view.getContext();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter is kept in a field so the asynchronous callback in loadMore can reach it.
        recyclerView.setAdapter(mUserSearchAdapter = new PjSearchFollowAdpater());

        loadMore(0);
    }

    private void loadMore(int page){

        // subscribeOn runs the request on the IO scheduler, and observeOn delivers onNext on the
        // main thread, where the adapter may be changed. onError does nothing, so a failed request
        // leaves the list as it was.
        UgcSearchApi.searchFollowing(mUserId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).safeSubscribe(new DefaultObserver<List<UserDto>>() {
            @Override
            public void onNext(@NonNull List<UserDto> userDtoList) {
                mUserSearchAdapter.addTopEditors(userDtoList);
            }

            @Override
            public void onError(@NonNull Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }


}
