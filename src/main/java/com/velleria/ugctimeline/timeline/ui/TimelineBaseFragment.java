/*
 * Builds the home timeline: one two-column vertical staggered grid whose ConcatAdapter stacks a
 * banner slider, featured items, a discover header and a paged UGC list. Four activity-scoped view
 * models supply banners, featured products, a banner-enabled flag with the current colour, and the
 * RxJava paging stream with a shared refreshing flag. A swipe sets that flag for three seconds,
 * and its observers restart the slider or reload banners and refresh the paged list. Scrolling
 * switches between banner mode and search mode, which drive the slider and the status bar colour.
 * Tap broadcasts, registered from onResume to onPause, open a profile or a detail screen, or
 * toggle a like.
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
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.velleria.pjlogin_api.PjAuthorityManager;
import com.velleria.shared_lib.config.DeepLinkHandler;
import com.velleria.shared_lib.util.UIUtils;
import com.velleria.ugctimeline.R;
import com.velleria.ugctimeline.timeline.dto.BannerDto;
import com.velleria.ugctimeline.timeline.dto.FeaturedProductDto;
import com.velleria.ugctimeline.timeline.dto.UgcSampleDto;
import com.velleria.ugctimeline.timeline.ui.adapter.DiscoverHeaderAdapter;
import com.velleria.ugctimeline.timeline.ui.adapter.FeaturedItemAdapter;
import com.velleria.ugctimeline.timeline.ui.adapter.PagedUgcAdapter;
import com.velleria.ugctimeline.timeline.ui.adapter.TimelineSliderAdapter;
import com.velleria.ugctimeline.timeline.ui.views.UgcRecycelView;
import com.velleria.ugctimeline.timeline.viewmodel.BannerViewModel;
import com.velleria.ugctimeline.timeline.viewmodel.ProductListViewModel;
import com.velleria.ugctimeline.timeline.viewmodel.TimelineViewModel;
import com.velleria.ugctimeline.timeline.viewmodel.UgcListViewModel;
import com.velleria.ugctimeline.ugcdetail.api.UgcDetailApi;
import com.velleria.ugctimeline.ugcdetail.ui.UgcDetailActivity;

import org.jetbrains.annotations.NotNull;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class TimelineBaseFragment extends Fragment implements ViewPagerEx.OnPageChangeListener {

    /**
     * Last block of the concatenated list; tap handling also uses it to find liked items by
     * position and to redraw them.
     */
    private PagedUgcAdapter mUgcAdapter;
    private ProductListViewModel productListViewModel;
    private BannerViewModel bannerViewModel;
    private TimelineViewModel mTimelineViewModel;
    private UgcListViewModel mUgcListViewModel;
    private TimelineSliderAdapter timelineSliderAdapter;
    private DiscoverHeaderAdapter discoverHeaderAdapter;
    /**
     * Blocks a second swipe refresh from the moment a swipe starts until the 3000 ms timer clears
     * it.
     */
    private boolean isRefreshing = false;
    /**
     * Colour last chosen for the status bar: a banner's bgColor, "#ff2744" in search mode, or
     * empty in banner mode. The enableBanner observer reapplies it only when it is not empty.
     */
    private String mbannerStatusColor =  "";
    /**
     * Last page reported by the slider, reused on scroll-state changes and when the banner is
     * enabled again.
     */
    private int currentBannerPosition = 0;
    /**
     * True between onResume and onPause; updateStatusBar(int) recolours the status bar only while
     * it is set.
     */
    private boolean enableStatusBarUpdate=true;
    /**
     * Subscription to the paging stream, disposed in onDestroyView and before any new
     * subscription.
     */
    private Disposable ugcListDisposable;

    @Nullable
    @org.jetbrains.annotations.Nullable
    @Override
    public View onCreateView(@NonNull @NotNull LayoutInflater inflater, @Nullable @org.jetbrains.annotations.Nullable ViewGroup container, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {


        View root = inflater.inflate(R.layout.timeline_base, container, false);
        return root;
    }
    @Override
    public void onCreate(@Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(getActivity()!= null)
        {
            // Activity scope keeps these instances across view recreation and shares them with
            // other fragments of the same activity.
            mTimelineViewModel = new ViewModelProvider(getActivity()).get(TimelineViewModel.class);
            bannerViewModel = new ViewModelProvider(getActivity()).get(BannerViewModel.class);
            mUgcListViewModel = new ViewModelProvider(getActivity()).get(UgcListViewModel.class);
            productListViewModel = new ViewModelProvider(requireActivity()).get(ProductListViewModel.class);
        }

    }

    @Override
    public void onViewCreated(@NonNull @NotNull View view, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = view.findViewById(R.id.ugcTimeline);
        // The order of addAdapter calls sets the vertical order of sections and decides which
        // positions the spacing decoration skips.
        ConcatAdapter concatAdapter = new ConcatAdapter();
        this.timelineSliderAdapter = new TimelineSliderAdapter();
        this.discoverHeaderAdapter = new DiscoverHeaderAdapter();
        FeaturedItemAdapter featuredItemAdapter = new FeaturedItemAdapter();
        this.mUgcAdapter = new PagedUgcAdapter();
        // Page changes call back into onPageSelected and onPageScrollStateChanged, which recolour
        // the status bar.
        this.timelineSliderAdapter.setPageChangeListener(this);
        concatAdapter.addAdapter(timelineSliderAdapter);
        concatAdapter.addAdapter(featuredItemAdapter);
        concatAdapter.addAdapter(discoverHeaderAdapter);
        concatAdapter.addAdapter(mUgcAdapter);

        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        recyclerView.setAdapter(concatAdapter);
        recyclerView.setBackgroundColor(getResources().getColor(R.color.ugc_bg));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration () {
            @Override
            public void getItemOffsets(@NonNull @NotNull Rect outRect, @NonNull @NotNull View view, @NonNull @NotNull RecyclerView parent, @NonNull @NotNull RecyclerView.State state) {


                // Positions 0, 1 and 2 of the combined list get no offsets; every later position
                // gets 5 px on each side.
                if (parent.getChildAdapterPosition(view) > 2 )
                {
                    outRect.set(5, 5, 5, 5);
                }

            }


        });

        ViewGroup serarchBar = view.findViewById(R.id.serarchBar);
        serarchBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the search screen with both optional arguments null.
                DeepLinkHandler.showUgcSearch(getContext(), null,null);
            }
        });




            // Each new banner list replaces the slider's items.
            this.bannerViewModel.getBannersList().observe(getViewLifecycleOwner(), new Observer<List<BannerDto>>() {
                @Override
                public void onChanged(List<BannerDto> bannerDtos) {

                    timelineSliderAdapter.setItemsList(bannerDtos);
                }
            });
            this.mTimelineViewModel.getEnableBanner().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean aBoolean) {

                    // True means banner mode. A pending banner colour is first written to the view
                    // model and recomputed from the current page, then the slider starts. False
                    // stops the slider.
                    if (aBoolean) {
                        if (!mbannerStatusColor.isEmpty()) {
                            mTimelineViewModel.setCurrentStatusColor(mbannerStatusColor);
                            updateStatusBar(currentBannerPosition);
                        }

                        timelineSliderAdapter.startSlider();
                    }
                    else {
                        timelineSliderAdapter.stopSlider();
                    }

                }
            });

        // Fills the featured-items section from the same LiveData that FeaturedProductListFragment
        // observes.
        productListViewModel.getBannersList().observe(getViewLifecycleOwner(), products -> {
            featuredItemAdapter.addProducts(products);
        });

        mUgcListViewModel.getIsRefreshing().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean aBoolean) {

                    if (aBoolean) {
                        // When a refresh starts: if banners are already loaded, the slider just
                        // restarts; if the list is null or empty, a reload is requested.
                        if (bannerViewModel.getBannersList().getValue() != null && !bannerViewModel.getBannersList().getValue().isEmpty())
                        {
                            timelineSliderAdapter.startSlider();
                        }
                        else {
                            bannerViewModel.refreshBannerList();
                        }

                    }
                }
            });

                // initTimelneugc runs last, after the views, observers and scroll handling are set
                // up.
                setupLoader(view);
                setupRefreshLayout(view);
                setOnScrollHandler(view);
                initTimelneugc();
    }

    @Override
    public void onResume() {
        super.onResume();

        enableStatusBarUpdate=true;

        // Restores the grid's saved scroll state only if the UGC adapter is null or already has
        // items; with an empty adapter the restore is skipped.
        if ((mUgcAdapter == null || mUgcAdapter.getItemCount() != 0) && getView()!= null) {
            UgcRecycelView recyclerView = getView().findViewById(R.id.ugcTimeline);

            if (recyclerView.getLayoutManager() != null)
            recyclerView.restoreStateIfPossible();
        }

        if (this.timelineSliderAdapter != null ) {

            // Reapplies the banner colour only in banner mode and only when a colour has been
            // recorded. A failure in setupBannerBg is logged, so the status bar is still
            // recoloured and the slider still restarts.
            if (mTimelineViewModel.getCurrentStatusColor().getValue() != null && mTimelineViewModel.getEnableBanner().getValue() != null && mTimelineViewModel.getEnableBanner().getValue()) {
                try {
                    this.timelineSliderAdapter.setupBannerBg(mTimelineViewModel.getCurrentStatusColor().getValue());
                } catch (Exception ex) {
                    Log.e("bannererror:",ex.getMessage());
                }
                UIUtils.updateStatusbarColor(getActivity(), mTimelineViewModel.getCurrentStatusColor().getValue());
                this.timelineSliderAdapter.startSlider();
            }
        }


      // The receiver is not exported, so broadcasts from other apps don't reach it. Each
      // registration here is undone in onPause.
      if (getContext()!= null)
        ContextCompat.registerReceiver(getContext(), ugcClickBroadcast, new IntentFilter("UGC_TAP"), ContextCompat.RECEIVER_NOT_EXPORTED);

    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops slider page callbacks from recolouring the status bar while this screen is paused.
        enableStatusBarUpdate=false;

        if (getView() != null) {
            UgcRecycelView recyclerView = getView().findViewById(R.id.ugcTimeline);

            // Saves the scroll state that onResume restores.
            if (recyclerView.getLayoutManager() != null)
                recyclerView.saveInstance();
        }

        if (getContext()!= null)
        getContext().unregisterReceiver(ugcClickBroadcast);
    }

    @Override
    public void onDestroyView() {
        // Disposes before the view is torn down and nulls the field so initTimelneugc has nothing
        // left to dispose.
        if (ugcListDisposable != null) {
            ugcListDisposable.dispose();
            ugcListDisposable = null;
        }
        super.onDestroyView();
    }


    /**
     * The shimmer placeholder is hidden after a fixed 2000 ms, whether or not any data has loaded.
     */
    private void setupLoader(View root) {
        final ViewGroup shimmerWrapper = root.findViewById(R.id.shimmerWrapper);
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                shimmerWrapper.setVisibility(View.GONE);
            }
        }, 2000);
    }

    private void setOnScrollHandler(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.ugcTimeline);
        ViewGroup discoverUgcView = view.findViewById(R.id.discoverUgcView);
        View searchContainer = view.findViewById(R.id.searchBarView);

        // Starts in banner mode: search bar hidden and banner enabled.
        updateStatusBar(false,searchContainer,discoverUgcView);

          StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(@NonNull @NotNull RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);

                        if (recyclerView.getAdapter() != null ) {

                            // The header view is held weakly, so this is null when no header view
                            // is held, and that case falls back to search mode.
                            View discoverHeader = discoverHeaderAdapter.viewWeak().get();

                            if (discoverHeader != null) {

                                // This is the header's bottom minus the search bar height. For
                                // example, top 300, height 100 and a bar of 150 give 250, which is
                                // banner mode; a top of 40 gives -10, which is search mode.
                                int deltha = discoverHeader.getTop() - searchContainer.getHeight() + discoverHeader.getHeight();
                                updateStatusBar(deltha > 0 ? false : true, searchContainer, discoverUgcView);
                            } else {
                                updateStatusBar(true, searchContainer, discoverUgcView);
                            }

                        }
                    }
                });
    }

    private void  initTimelneugc()
    {
        // The subscription is disposed in onDestroyView; submitData is tied to the view's
        // lifecycle.
        if (ugcListDisposable != null) {
            ugcListDisposable.dispose();
        }
        // Work is subscribed on the IO scheduler and results are delivered on the main thread,
        // where the adapter is updated.
        ugcListDisposable = mUgcListViewModel.getUgcList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PagingData<UgcSampleDto>>() {
                    @Override
                    public void accept(PagingData<UgcSampleDto> ugcSampleDtoPagingData) throws Throwable {
                        Log.d("loadedResource:","accept");
                        // submitData is tied to the view lifecycle; each new PagingData replaces
                        // the one submitted before it.
                        mUgcAdapter.submitData(getViewLifecycleOwner().getLifecycle(),ugcSampleDtoPagingData);
                    }
                });
        // Featured products go to an adapter held inside the UGC adapter, separate from
        // featuredItemAdapter, which is fed by ProductListViewModel.
        mUgcListViewModel.getFeaturedProducts().observe(getViewLifecycleOwner(), new Observer<List<FeaturedProductDto>>() {
            @Override
            public void onChanged(List<FeaturedProductDto> featuredProductDtos) {
                mUgcAdapter.getFeaturedProductAdapter().addProducts(featuredProductDtos);
            }
        });

        // This is a third observer of the refreshing flag, next to the slider and banner ones in
        // onViewCreated; here a refresh reloads the paged UGC list.
        mUgcListViewModel.getIsRefreshing().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    mUgcAdapter.refresh();
                }
            }
        });

        mUgcListViewModel.fetchProducts();

    }

    private void setupRefreshLayout(View view) {
        SwipeRefreshLayout swipeRefreshLayout = view.findViewById(R.id.refreshBarLayout);
        swipeRefreshLayout.setOnRefreshListener( new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                final SwipeRefreshLayout refreshLayout =  swipeRefreshLayout;
                try {
                    // A swipe during an active three-second window only hides the spinner.
                    if (isRefreshing) {
                        refreshLayout.setRefreshing(false);
                        return;
                    }

                    // postValue delivers true to every observer of the shared flag on the main
                    // thread.
                    isRefreshing = true;
                    mUgcListViewModel.isRefreshing.postValue(true);
                    Handler handler = new Handler(Looper.getMainLooper());
                    // After 3000 ms the guard and the shared flag are cleared and the spinner is
                    // hidden, whether or not loading has finished.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            if (refreshLayout == null)
                                return;

                            isRefreshing = false;
                            mUgcListViewModel.isRefreshing.postValue(false);
                            refreshLayout.setRefreshing(false);

                        }
                    },3000);

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
        });


    }
    /**
     * Applies the colour of the banner at position. An index outside the list throws and is caught
     * and logged; for example, with three banners, position 5 changes nothing. A null banner list
     * also changes nothing.
     */
    private void updateStatusBar(int position)
    {
        if(getActivity()!=null && bannerViewModel.getBannersList().getValue()!= null)
        {
            try
            {
                // Stored before the slider background is set, so the view model and field keep the
                // colour even if setupBannerBg throws.
                mbannerStatusColor = bannerViewModel.getBannersList().getValue().get(position).getBgColor();
                mTimelineViewModel.setCurrentStatusColor(mbannerStatusColor);
                timelineSliderAdapter.setupBannerBg(mbannerStatusColor);

                // While paused, only the view model and slider background change; onResume applies
                // the stored colour later.
                if(enableStatusBarUpdate)
                    UIUtils.updateStatusbarColor(getActivity(), mbannerStatusColor);
            }
            catch (Exception ex)
            {
                Log.e("bannererror:",ex.getMessage());
            }

        }
    }

    /**
     * True means search mode: a fixed colour, the search bar shown on top, and the banner
     * disabled, which stops the slider through the enableBanner observer. False means banner mode:
     * the pending colour is cleared, the banner is enabled, and the status bar takes the view
     * model's current colour. discoverUgcView stays invisible in both modes.
     */
    private void updateStatusBar(boolean mIsBottomVisible, View searchContainer, View discoverUgcView) {
       if (mIsBottomVisible)
       {

           mbannerStatusColor = "#ff2744";
           searchContainer.setVisibility(View.VISIBLE);
           searchContainer.bringToFront();
           discoverUgcView.setVisibility(View.INVISIBLE);
           UIUtils.updateStatusbarColor(getActivity(), mbannerStatusColor);
           mTimelineViewModel.setEnableBanner(false);
       }
       else {

           mbannerStatusColor = "";
           searchContainer.setVisibility(View.INVISIBLE);
           discoverUgcView.setVisibility(View.INVISIBLE);
           mTimelineViewModel.setEnableBanner(true);
           UIUtils.updateStatusbarColor(getActivity(), mTimelineViewModel.getCurrentStatusColor().getValue());
       }
    }

    /**
     * Intermediate scroll offsets are not needed; only page selection and state changes recolour.
     */
    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // Recorded first so later state changes and re-enabling reuse this page.
        currentBannerPosition = i;
        updateStatusBar(i);

    }

    @Override
    public void onPageScrollStateChanged(int i) {

        // Every scroll-state change reapplies the current page's colour, so a drag that settles
        // back on the same page keeps its colour.
        updateStatusBar(currentBannerPosition);
    }

    /**
     * Extras are checked in the order profileId, id, like, and only the first one present is
     * handled. Each branch first checks the matching permission in PjAuthorityManager.
     */
    private final BroadcastReceiver ugcClickBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

                if (intent.hasExtra("profileId")) {

                    if(!PjAuthorityManager.canSeeProfile(getContext()))
                        return;

                    String profileId = intent.getStringExtra("profileId");

                    //avoid duplication
                    if (getArguments() != null && profileId.equals(getArguments().getString("PROFILE_ID")))
                        return;

                    Map<String,String> profileIdMap = new HashMap<>();
                    profileIdMap.put("userId",profileId);
                    // Opens the public profile through a deep link, passing the profile id under
                    // the key "userId".
                    DeepLinkHandler.openActivity("public_profile/pjapp.action.show.PUBLIC_PROFILE",profileIdMap,getContext());
                }
                else if (intent.hasExtra("id")) {

                    if(!PjAuthorityManager.canViewUgc(getActivity()))
                        return;

                    Intent ugcDetailIntent = new Intent();
                    ugcDetailIntent.putExtra("id", intent.getStringExtra("id"));

                    // The optional "ugc" string is forwarded unchanged next to the id.
                    if (intent.hasExtra("ugc"))
                        ugcDetailIntent.putExtra("ugc", intent.getStringExtra("ugc"));

                    ugcDetailIntent.setClass(getActivity(), UgcDetailActivity.class);
                    startActivity(ugcDetailIntent);
                }
                else if (intent.hasExtra("like")) {

                    if(!PjAuthorityManager.canLikeUgc(getActivity()))
                        return;

                    Integer likePosition = null;
                    UgcSampleDto ugcSampleDto = null;

                    try {

                        // The "like" extra holds an adapter position as text. A parse error or a
                        // failed lookup leaves the item null, so the tap is ignored.
                        likePosition = Integer.parseInt(intent.getStringExtra("like"));
                        ugcSampleDto = mUgcAdapter.getUgcItem(likePosition);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    if (ugcSampleDto != null) {
                        ugcSampleDto.setLiked(!ugcSampleDto.isLiked());
                        // The toggle runs first, so the count follows the new state: liked with 5
                        // becomes unliked with 4, and unliked with 0 becomes liked with 1.
                        // Unliking never goes below 0.
                        ugcSampleDto.setLikeCount(!ugcSampleDto.isLiked() ? Math.max(0,ugcSampleDto.getLikeCount() - 1) : ugcSampleDto.getLikeCount() + 1);
                        // The row is redrawn right away, before the request is sent.
                        mUgcAdapter.notifyItemChanged(likePosition);

                        UgcSampleDto finalUgcSampleDto = ugcSampleDto;
                        // Each tap creates its own single-thread executor to run the like or
                        // unlike call off the main thread; any error is only printed.
                        Executors.newSingleThreadExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (finalUgcSampleDto.isLiked())
                                        UgcDetailApi.likeUgcById(String.valueOf(finalUgcSampleDto.getId())).call();
                                    else {
                                        UgcDetailApi.removeLikUgc(String.valueOf(finalUgcSampleDto.getId())).call();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    }

                }
            }
            };
}
