/*
 * Shows a two-column staggered grid of paged UGC samples and picks its source from the fragment
 * arguments: one profile's items, the user's liked items, search results, or the main timeline
 * with a featured-product strip. Each source is a PagingData stream from the activity-scoped
 * UgcListViewModel. The stream is subscribed on the io scheduler, delivered on the main thread and
 * handed to PagedUgcAdapter. Pull-to-refresh posts true to the ViewModel's isRefreshing, and an
 * observer turns that into adapter.refresh(). Item taps arrive as "UGC_TAP" broadcasts, received
 * only between onResume and onPause, which open a profile, open the detail screen or toggle a
 * like.
 */
package com.velleria.ugctimeline.timeline.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.PagingData;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.velleria.local_storage.SessionStorage;
import com.velleria.pjlogin_api.PjAuthorityManager;
import com.velleria.shared_lib.config.DeepLinkHandler;
import com.velleria.shared_lib.util.MetricsUtil;
import com.velleria.ugctimeline.R;
import com.velleria.ugctimeline.timeline.dto.FeaturedProductDto;
import com.velleria.ugctimeline.timeline.dto.UgcSampleDto;
import com.velleria.ugctimeline.timeline.ui.adapter.PagedUgcAdapter;
import com.velleria.ugctimeline.timeline.ui.views.UgcRecycelView;
import com.velleria.ugctimeline.timeline.viewmodel.UgcListViewModel;
import com.velleria.ugctimeline.ugcdetail.api.UgcDetailApi;
import com.velleria.ugctimeline.ugcdetail.ui.UgcDetailActivity;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class UgcListFragment extends Fragment {

    /**
     * Argument keys. IS_DRAFT and IS_LIKED_UGC are only tested with containsKey, so their presence
     * alone selects behaviour and the stored string value is never compared.
     */
    public static final String IS_DRAFT = "IS_DRAFT";
    public static final String PROFILE_ID = "PROFILE_ID";
    public static final String IS_LIKED_UGC = "IS_LIKED_UGC";
    public static final String SEARCH_TERM = "SEARCH_TERM";
    private static final String KEY_RECYCLER_STATE = "KEY_RECYCLER_STATE";
    /**
     * Filled from the PROFILE_ID argument in loadUgcData and left empty in the other modes.
     */
    private String profileId = "";
    private PagedUgcAdapter mUgcAdapter;
    private UgcListViewModel mUgcListViewModel;
    private SwipeRefreshLayout refeshUgLayout;
    /**
     * Holds every paging subscription; cleared in onDestroyView, which disposes them but keeps the
     * container usable for a recreated view.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();
    /**
     * Set right after onViewCreated starts a load so that the onResume which follows does not
     * start a second load while the adapter is still empty.
     */
    private boolean mLoadStartedOnViewCreated;

    /**
     * String.valueOf turns a null id into "null", which Long.parseLong in loadUgcData rejects; the
     * exception is printed and no list is loaded.
     */
    public static UgcListFragment newInstance(Long profileId) {
        UgcListFragment ugcListFragment = new UgcListFragment();
        Bundle args = new Bundle();
        args.putString(PROFILE_ID, String.valueOf(profileId));
        ugcListFragment.setArguments(args);
        return ugcListFragment;
    }

    /**
     * Always stores "1" under IS_LIKED_UGC, because only the key's presence is checked later.
     */
    public static UgcListFragment newInstance(boolean isLiked) {
        UgcListFragment ugcListFragment = new UgcListFragment();
        Bundle args = new Bundle();
        args.putString(IS_LIKED_UGC, "1");
        ugcListFragment.setArguments(args);
        return ugcListFragment;
    }

    /**
     * IS_DRAFT is added only when true: onViewCreated tests for the key, so storing "false" would
     * still apply the draft padding.
     */
    public static UgcListFragment newInstance(Long profileId, boolean isDraft) {
        UgcListFragment ugcListFragment = new UgcListFragment();
        Bundle args = new Bundle();
        args.putString(PROFILE_ID, String.valueOf(profileId));
        if (isDraft) {
            args.putString(IS_DRAFT, String.valueOf(isDraft));
        }
        ugcListFragment.setArguments(args);
        return ugcListFragment;
    }
    /**
     * Search mode is chosen in loadUgcData only when neither PROFILE_ID nor IS_LIKED_UGC is
     * present.
     */
    public static UgcListFragment newSearchInstance(String searchTerm) {
        UgcListFragment ugcListFragment = new UgcListFragment();
        Bundle args = new Bundle();
        args.putString(SEARCH_TERM, searchTerm);
        ugcListFragment.setArguments(args);
        return ugcListFragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Scoped to the host activity, so every fragment in that activity shares one ViewModel and
        // its refresh flag; a refresh posted by one is seen by all that observe it.
        mUgcListViewModel = new ViewModelProvider(getActivity()).get(UgcListViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ugc_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        UgcRecycelView recyclerView = view.findViewById(R.id.ugcListView);
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        mUgcAdapter = new PagedUgcAdapter();
        recyclerView.setBackgroundColor(getResources().getColor(R.color.ugc_bg));
        // Adds 5 raw pixels, not dp, on every side of each item, so neighbouring items end up 10
        // px apart and edge items 5 px from the list edge.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int gutter = 5;
                int left = gutter;
                int top = gutter;
                int right = gutter;
                int bottom = gutter;


                outRect.set(left, top, right, bottom);
            }
        });

        // Draft and liked lists get a 5 dp top padding; with clipToPadding off, items still scroll
        // through that padded area instead of being cut at it.
        if (getArguments() != null && getArguments().containsKey(IS_DRAFT) && getContext() != null) {
            recyclerView.setClipToPadding(false);
            int padding = (int) MetricsUtil.convertDpToPixel(5, getContext());
            recyclerView.setPadding(recyclerView.getLeft(), padding, recyclerView.getRight(), recyclerView.getBottom());
        }
        if (getArguments() != null && getArguments().containsKey(IS_LIKED_UGC) && getContext() != null) {
            recyclerView.setClipToPadding(false);
            int padding = (int) MetricsUtil.convertDpToPixel(5, getContext());
            recyclerView.setPadding(recyclerView.getLeft(), padding, recyclerView.getRight(), recyclerView.getBottom());
        }

        recyclerView.setAdapter(mUgcAdapter);
        refeshUgLayout = view.findViewById(R.id.refeshUgLayout);

        // A one-element array lets the listener and the delayed Runnable share a mutable flag,
        // since captured locals must be effectively final.
        final boolean[] isRefreshing = {false};
        refeshUgLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        try {
                            // A second pull within the 3-second window only hides the spinner and
                            // posts no further refresh.
                            if (isRefreshing[0]) {
                                refeshUgLayout.setRefreshing(false);
                                return;
                            }
                            isRefreshing[0] = true;
                            // postValue delivers on the main thread, where the observer registered
                            // below calls mUgcAdapter.refresh().
                            mUgcListViewModel.isRefreshing.postValue(true);
                            // After 3000 ms the flag is cleared, false is posted (the observer
                            // ignores it) and the spinner is hidden.
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // onDestroyView nulls refeshUgLayout, so a Runnable that fires
                                    // after the view is gone returns here without touching it.
                                    if (refeshUgLayout == null) {
                                        return;
                                    }
                                    isRefreshing[0] = false;
                                    mUgcListViewModel.isRefreshing.postValue(false);
                                    refeshUgLayout.setRefreshing(false);
                                }
                            }, 3000);
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }

                    }
                }
        );

        // Starts the load before the refresh observer is attached; the flag tells onResume not to
        // repeat it.
        loadUgcData();
        mLoadStartedOnViewCreated = true;
        mUgcListViewModel.getIsRefreshing().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // Only true causes a reload, so the false posted by the delayed Runnable does
                // nothing.
                if (aBoolean) {
                    mUgcAdapter.refresh();
                }

            }
        });

    }

    /**
     * loads the ugc list matching the fragment arguments
     */
    private void loadUgcData() {
        // Precedence is profile, then liked, then search, then timeline, which is also the
        // fallback when there are no arguments.
        if (getArguments() != null && getArguments().containsKey(PROFILE_ID)) { //profile page
            profileId = getArguments().getString(PROFILE_ID);
            try {
                // Long.parseLong throws on a non-numeric id; the exception is caught and the
                // adapter stays empty, so onResume will try loading again.
                initProfileUgc(Long.parseLong(profileId));
            } catch (Exception exception) {
                exception.printStackTrace();
            }

        } else if (getArguments() != null && getArguments().containsKey(IS_LIKED_UGC)) {//liked ugc

            try {
                initLikedUgc();
            } catch (Exception exception) {
                exception.printStackTrace();
            }

        } else if (getArguments() != null && getArguments().containsKey(SEARCH_TERM)) {//shows looks search result
            try {
                String searchTerm = getArguments().getString(SEARCH_TERM, "");
                initSearchUgc(searchTerm);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        } else {

            initTimelneugc();
        }
    }

    private void initProfileUgc(Long userId) {
        // Each emission replaces the adapter's paging data. submitData is bound to the fragment
        // lifecycle, not the view lifecycle, and disposal through mDisposables stops later
        // emissions.
        mDisposables.add(mUgcListViewModel.getProfileUgc(userId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PagingData<UgcSampleDto>>() {
                    @Override
                    public void accept(PagingData<UgcSampleDto> ugcSampleDtoPagingData) throws Throwable {
                        mUgcAdapter.submitData(getLifecycle(), ugcSampleDtoPagingData);
                    }
                }));
    }

    private void initSearchUgc(String searchTerm) {
        mDisposables.add(mUgcListViewModel.searchUgc(searchTerm).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PagingData<UgcSampleDto>>() {
                    @Override
                    public void accept(PagingData<UgcSampleDto> ugcSampleDtoPagingData) throws Throwable {
                        mUgcAdapter.submitData(getLifecycle(), ugcSampleDtoPagingData);
                    }
                }));
    }

    private void initLikedUgc() {
        // The liked list is fetched for the signed-in user id held in SessionStorage.
        mDisposables.add(mUgcListViewModel.getLikedUgc(SessionStorage.getLocalUserId()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PagingData<UgcSampleDto>>() {
                    @Override
                    public void accept(PagingData<UgcSampleDto> ugcSampleDtoPagingData) throws Throwable {
                        mUgcAdapter.submitData(getLifecycle(), ugcSampleDtoPagingData);
                    }
                }));
    }


    /**
     * shows the timeline ugc and featured products
     */
    private void initTimelneugc() {
        // Timeline mode switches pull-to-refresh off while it loads.
        refeshUgLayout.setEnabled(false);
        mDisposables.add(mUgcListViewModel.getUgcList().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PagingData<UgcSampleDto>>() {
                    @Override
                    public void accept(PagingData<UgcSampleDto> ugcSampleDtoPagingData) throws Throwable {
                        Log.d("loadedResource:", "accept");
                        mUgcAdapter.submitData(getLifecycle(), ugcSampleDtoPagingData);
                    }
                }));
        // The featured-product observer is attached before fetchProducts so that the fetched list
        // reaches it; each list is passed to the adapter's nested featured-product adapter.
        mUgcListViewModel.getFeaturedProducts().observe(getViewLifecycleOwner(), new Observer<List<FeaturedProductDto>>() {
            @Override
            public void onChanged(List<FeaturedProductDto> featuredProductDtos) {
                mUgcAdapter.getFeaturedProductAdapter().addProducts(featuredProductDtos);
            }
        });
        mUgcListViewModel.fetchProducts();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getView() == null) {
            return;
        }

        UgcRecycelView recyclerView = getView().findViewById(R.id.ugcListView);
        if (refeshUgLayout != null) {
            refeshUgLayout.setEnabled(true);
        }
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering "UGC_TAP" to this receiver; it is
        // unregistered again in onPause.
        ContextCompat.registerReceiver(getContext(), ugcClickBroadcast, new IntentFilter("UGC_TAP"), ContextCompat.RECEIVER_NOT_EXPORTED);

        // An empty adapter means nothing has been loaded yet, or the load produced no items, so
        // the load is started again unless onViewCreated has just started it. Otherwise the
        // scroll state saved in onPause is restored instead.
        boolean loadJustStarted = mLoadStartedOnViewCreated;
        // Cleared on every resume, so only the first resume after a view is created skips the
        // reload.
        mLoadStartedOnViewCreated = false;
        if (mUgcAdapter != null && mUgcAdapter.getItemCount() == 0) {
            if (!loadJustStarted) {
                loadUgcData();
            }
        } else if (recyclerView.getLayoutManager() != null) {
                // Restores the scroll state that onPause stored with saveInstance.
                recyclerView.restoreStateIfPossible();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (refeshUgLayout != null) {
            refeshUgLayout.setEnabled(false);
        }
        // getView() is taken as non-null here, since onPause is reached while the view exists.
        UgcRecycelView recyclerView = getView().findViewById(R.id.ugcListView);

        if (recyclerView.getLayoutManager() != null) {
                recyclerView.saveInstance();

        }
        if (getContext() != null) {

            // Matches the registration in onResume, so taps are handled only while the fragment is
            // resumed.
            getContext().unregisterReceiver(ugcClickBroadcast);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposing here stops paging emissions from reaching an adapter whose view is gone; a
        // recreated view subscribes anew through loadUgcData.
        mDisposables.clear();
        if (refeshUgLayout != null) {
            refeshUgLayout.setEnabled(false);
            // Nulling the field is what the delayed refresh Runnable checks to detect a destroyed
            // view.
            refeshUgLayout = null;
        }

    }


    /**
     * Handles the first matching extra in this order: "profileId", "id", "like". Each branch first
     * asks PjAuthorityManager for permission and returns if it is refused.
     */
    private final BroadcastReceiver ugcClickBroadcast = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.hasExtra("profileId")) {

                if (!PjAuthorityManager.canSeeProfile(getContext())) {
                    return;
                }
                String profileId = intent.getStringExtra("profileId");
                // Tapping the author of the profile already on screen does nothing; the id is
                // compared with the PROFILE_ID argument string.
                if (getArguments() != null && profileId.equals(getArguments().getString(PROFILE_ID))) {//return if profile screen exists
                    return;
                }
                Map<String, String> queryParam = new HashMap<>();
                queryParam.put("userId", profileId);
                // The profile screen is opened by deep link, with the tapped id passed as the
                // userId query parameter.
                DeepLinkHandler.openActivity("public_profile/pjapp.action.show.PUBLIC_PROFILE", queryParam, getContext());

            } else if (intent.hasExtra("id")) {
                if (!PjAuthorityManager.canViewUgc(getActivity())) {
                    return;
                }
                // The detail screen gets the UGC id, plus the "ugc" extra string when the
                // broadcast carries one.
                Intent intent1 = new Intent();
                intent1.putExtra("id", intent.getStringExtra("id"));
                if (intent.hasExtra("ugc")) {
                    intent1.putExtra("ugc", intent.getStringExtra("ugc"));
                }
                intent1.setClass(getActivity(), UgcDetailActivity.class);

                startActivity(intent1);

            } else if (intent.hasExtra("like")) {
                if (!PjAuthorityManager.canLikeUgc(getActivity())) {
                    return;
                }
                UgcSampleDto ugcSampleDto = null;
                Integer position = null;
                try {
                    // The "like" extra holds the adapter position as a string. A parse failure or
                    // missing item leaves ugcSampleDto null, so the branch returns.
                    position = Integer.parseInt(intent.getStringExtra("like"));
                    ugcSampleDto = mUgcAdapter.getUgcItem(position);

                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                if (ugcSampleDto == null) {
                    return;
                }
                // The like is toggled locally before the server call. For example, unliked with
                // count 3 becomes liked with 4, while liked with 0 becomes unliked with max(0, -1)
                // = 0.
                ugcSampleDto.setLiked(!ugcSampleDto.isLiked());
                ugcSampleDto.setLikeCount(ugcSampleDto.isLiked() ? ugcSampleDto.getLikeCount() + 1 : Math.max(0, ugcSampleDto.getLikeCount() - 1));
                mUgcAdapter.notifyItemChanged(position);
                UgcSampleDto finalUgcSampleDto = ugcSampleDto;
                // The like or unlike request runs on a new single-thread executor, off the main
                // thread. A failure is only printed and the local toggle stays as it is.
                Executors.newSingleThreadExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (finalUgcSampleDto.isLiked()) {
                                UgcDetailApi.likeUgcById(String.valueOf(finalUgcSampleDto.getId())).call();
                            } else {
                                UgcDetailApi.removeLikUgc(String.valueOf(finalUgcSampleDto.getId())).call();
                            }

                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                });

            }
        }
    };

    /**
     * Only logs the requested value.
     */
    public void setScroll(boolean isEnabled) {
        Log.d("setScroll: ", String.valueOf(isEnabled));
    }
}
