/*
 * Lists the signed-in user's UGC score entries with endless scrolling, in the same
 * ugc_score_fragment layout the review tab uses. onViewCreated binds a UgcScoreAdapter and
 * requests page 0; the scroll listener supplies later page numbers to loadPage. Each page of up to
 * 20 entries is fetched on the IO scheduler and appended on the main thread. Errors are printed
 * and shown in a popup only while an activity is still attached.
 */
package com.velleria.my_posts.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velleria.local_storage.SessionStorage;
import com.velleria.my_posts.R;
import com.velleria.my_posts.api.UgcScoreApi;
import com.velleria.pjalert.PjPopupAlert;
import com.velleria.shared_lib.views.EndlessRecyclerViewScrollListener;
import com.velleria.ugctimeline.timeline.dto.UgcSampleDto;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.observers.DefaultObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;

public class MyUgcScoreFragment extends Fragment {

    public static MyUgcScoreFragment newInstance() {
        return new MyUgcScoreFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ugc_score_fragment, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView scoreList = view.findViewById(R.id.scoreList);
        // Created per view and captured by the listener and loadPage, so the list is rebuilt from
        // page 0 whenever the view is recreated.
        UgcScoreAdapter ugcScoreAdapter = new UgcScoreAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL,false);
        scoreList.setAdapter(ugcScoreAdapter);
        scoreList.setLayoutManager(layoutManager);
        scoreList.addOnScrollListener(new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                loadPage(page,ugcScoreAdapter);
            }
        });

        // The first page is fetched explicitly; after this, pages are requested only through
        // onLoadMore.
        loadPage(0,ugcScoreAdapter);
    }

    private void loadPage(int page, UgcScoreAdapter ugcScoreAdapter){

        // getLocalUserSt fills the userId path segment. The request runs on the IO scheduler, and
        // the result is delivered on the main thread, where the adapter may be changed.
        UgcScoreApi.fetchUgcScore(SessionStorage.getLocalUserSt(), page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(new DefaultObserver<List<UgcSampleDto>>() {
                    @Override
                    public void onNext(@NonNull List<UgcSampleDto> productUgcDtos) {
                        // Adds the page to the end of the adapter's existing entries.
                        ugcScoreAdapter.addUgcList(productUgcDtos);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                        // An error that arrives after the tab is left is dropped.
                        if (getActivity() == null) {
                            return;
                        }
                        PjPopupAlert.newInstance().setTextMessage(getString(R.string.unknown_error)).show((AppCompatActivity) getActivity());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
