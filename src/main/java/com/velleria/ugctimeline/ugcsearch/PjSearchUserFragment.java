/*
 * Lists users whose nickname matches a search string, loading results page by page as the list
 * scrolls. newInstance stores the nickname in the arguments. onViewCreated reads it back, shows it
 * quoted in the navbar title, attaches a PjSearchUserAdpater and an endless-scroll listener, and
 * requests page 0. Each request runs through UgcSearchApi on an IO thread and delivers its list on
 * the main thread, where it is appended to the adapter. The adapter field is assigned before
 * loadMore is first called, and that order in onViewCreated must be kept.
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
import com.velleria.shared_lib.views.EndlessRecyclerViewScrollListener;
import com.velleria.ugctimeline.R;
import com.velleria.ugctimeline.ugcsearch.api.UgcSearchApi;

import org.jetbrains.annotations.NotNull;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.observers.DefaultObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;

public class PjSearchUserFragment extends Fragment {

    private static final String ARG_NICKNAME = "ARG_NICKNAME";
    /**
     * Set in onCreate and again in onViewCreated, where a missing value defaults to the empty
     * string. loadMore sends it as the search query.
     */
    private String mNickname;

    public PjSearchUserFragment() {
    }

    public static PjSearchUserFragment newInstance(String nickname) {
        PjSearchUserFragment fragment = new PjSearchUserFragment();
        Bundle args = new Bundle();
        args.putString(ARG_NICKNAME, nickname);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mNickname = getArguments().getString(ARG_NICKNAME);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.pjsearch_user, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull @NotNull View view, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        PjGeneralNavbar navBax = view.findViewById(R.id.navBar);
        // Wired before the arguments check, so the back button works even when the fragment has no
        // arguments.
        navBax.navBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        // Without arguments the list is never set up and no search is made.
        if(getArguments()==null) return;
        mNickname = getArguments().getString(ARG_NICKNAME,"");

        // The query gets a leading space and quotes, so the nickname abc gives a title of a space
        // followed by "abc".
        String title = " \""+mNickname+"\"";
        navBax.barTitle.setText(title);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.list);
        Context context = view.getContext();

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(mUserSearchAdapter=new PjSearchUserAdpater());

        // The listener hands onLoadMore the page number to fetch, and the adapter appends each
        // page's results after the earlier ones.
        recyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener((LinearLayoutManager)recyclerView.getLayoutManager()) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // Triggered only when new data needs to be appended to the list
                loadMore(page);
            }
        });

        // The first page is requested here; later pages come from the scroll listener.
        loadMore(0);

    }
    private PjSearchUserAdpater mUserSearchAdapter;

    private void loadMore(int page) {
        // subscribeOn moves the search call onto the IO scheduler, and observeOn delivers onNext
        // on the main thread, where the adapter may be updated.
        UgcSearchApi.searchUser(mNickname,page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(new DefaultObserver<List<UserDto>>() {
                    @Override
                    public void onNext(List<UserDto> user_data) {
                        mUserSearchAdapter.addTopEditors(user_data);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

}
