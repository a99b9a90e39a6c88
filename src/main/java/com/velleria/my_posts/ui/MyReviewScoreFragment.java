/*
 * Shows the signed-in user's product review scores in a vertical list that grows as the user
 * scrolls. onViewCreated wires a ReviewScoreAdapter to an EndlessRecyclerViewScrollListener and
 * requests page 0 directly; the listener requests later pages. Each page is fetched on the IO
 * scheduler and appended to the adapter on the main thread. A failed page is printed and, while
 * the fragment is still attached, reported in a popup.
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
import com.velleria.my_posts.api.ScoreProductReviewDto;
import com.velleria.my_posts.api.UgcScoreApi;
import com.velleria.pjalert.PjPopupAlert;
import com.velleria.shared_lib.views.EndlessRecyclerViewScrollListener;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.observers.DefaultObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;

public class MyReviewScoreFragment extends Fragment {

    public static MyReviewScoreFragment newInstance() {
        return new MyReviewScoreFragment();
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
        // Local to this view: the scroll listener and loadPage capture it, so a recreated view
        // starts from an empty list and page 0 again.
        ReviewScoreAdapter ugcScoreAdapter = new ReviewScoreAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL,false);
        scoreList.setAdapter(ugcScoreAdapter);
        scoreList.setLayoutManager(layoutManager);
        scoreList.addOnScrollListener(new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                loadPage(page,ugcScoreAdapter);
            }
        });

        // Only the first page is requested here; every later page comes from onLoadMore with the
        // page number the listener supplies.
        loadPage(0,ugcScoreAdapter);
    }

    private void loadPage(int page, ReviewScoreAdapter ugcScoreAdapter){

        // Passes getLocalUserSt as the userId path segment. subscribeOn moves the blocking request
        // off the main thread, and observeOn brings the list back to it before the adapter is
        // touched.
        UgcScoreApi.fetchProductScoreReview(SessionStorage.getLocalUserSt(), page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(new DefaultObserver<List<ScoreProductReviewDto>>() {
                    @Override
                    public void onNext(@NonNull List<ScoreProductReviewDto> productUgcDtos) {
                        // Appends each page to the items the adapter already holds instead of
                        // replacing them.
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
