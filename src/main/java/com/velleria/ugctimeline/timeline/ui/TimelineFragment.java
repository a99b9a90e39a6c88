/*
 * Runs the timeline screen, which has a collapsing app bar, a search container that swaps with a
 * compact search bar, pull-to-refresh and a timed shimmer placeholder. It works through two view
 * models taken from the activity, so other fragments in that activity get the same instances. A
 * pull raises a shared refreshing flag in UgcListViewModel and lowers it after a fixed delay. App
 * bar scrolling picks which search view shows; that choice pauses or resumes the banner and sets
 * the status bar colour through TimelineViewModel. The view models are fetched in onCreate, which
 * must run before onViewCreated registers observers on them.
 */
package com.velleria.ugctimeline.timeline.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.velleria.shared_lib.config.DeepLinkHandler;
import com.velleria.shared_lib.util.MetricsUtil;
import com.velleria.shared_lib.util.UIUtils;
import com.velleria.ugctimeline.R;
import com.velleria.ugctimeline.timeline.viewmodel.TimelineViewModel;
import com.velleria.ugctimeline.timeline.viewmodel.UgcListViewModel;

@Deprecated
public class TimelineFragment extends Fragment {
    private TimelineViewModel mTimelineViewModel;
    private UgcListViewModel mUgcListViewModel;
    /**
     * Holds the fixed colour that updateStatusBar applies while the compact search bar shows, and
     * is empty otherwise; only a non-empty value goes into the saved state.
     */
    private String currentStatusbar = "";
    /**
     * Blocks overlapping refreshes: it is set when a pull starts and cleared by the delayed reset
     * 3000 ms later.
     */
    private Boolean isRefreshing = false;

    @Override
    public void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        if(!currentStatusbar.isEmpty()){
            Log.d("onSaveInstanceState:", currentStatusbar);
            outState.putString("saved_status", currentStatusbar);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    @Override
    public void onResume(){
        super.onResume();
        // getView() returns null once the fragment's view has been destroyed, so the lookups below
        // are skipped then.
        if(getView() != null){
            View searchContainerView = getView().findViewById(R.id.discoverUgcView);
            View searchBarView = getView().findViewById(R.id.searchBarView);
            // If the compact search bar was left visible, its status bar colour and banner pause
            // are applied again 300 ms after resuming, not at once.
            if(searchBarView.getVisibility() == View.VISIBLE){
                new Handler(Looper.getMainLooper()).postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                updateStatusBar(true, searchBarView, searchContainerView);
                            }
                        },
                        300);
            }
        }
    }


    @Override
    public void onPause(){
        super.onPause();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState){
        super.onViewStateRestored(savedInstanceState);
    }



    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        Log.d("timelinefragment","onViewCreated");
        View view = inflater.inflate(R.layout.timeline_fragment,container,false);
        return view;
    }




    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // MetricsUtil.intToDp turns 10 into a pixel amount, which serves as slack in the collapse
        // threshold in the offset listener.
        int maxDp = 10;
        int twentyDpToPx = MetricsUtil.intToDp(maxDp, getContext());
        View searchContainerView = view.findViewById(R.id.discoverUgcView);;
        View searchBarView = view.findViewById(R.id.searchBarView);
        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshBarLayout);

        ViewGroup serachBarContainerView = (ViewGroup) view.findViewById(R.id.serarchBar);
        // Tapping the search area opens the search screen through DeepLinkHandler, with both extra
        // arguments null.
        serachBarContainerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeepLinkHandler.showUgcSearch(getContext(), null, null);
            }
        });

        

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                try {
                    {
                        // A second pull inside the 3-second window only hides the spinner and does
                        // not restart the timer.
                        if(isRefreshing){
                            refreshLayout.setRefreshing(false);
                            return;
                        }
                        isRefreshing = true;
                        // postValue delivers on the main thread later; the banner fragment reacts
                        // to true by reloading banners, but only when its list is empty.
                        mUgcListViewModel.isRefreshing.postValue(true);
                        // Refresh ends on a timer: after 3000 ms the flag is cleared, observers
                        // get false and the spinner stops, whether or not any load has finished.
                        new Handler(Looper.getMainLooper()).postDelayed(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        if(refreshLayout == null)
                                        return;
                                        isRefreshing = false;
                                        mUgcListViewModel.isRefreshing.postValue(false);
                                        refreshLayout.setRefreshing(false);
                                    }
                                },
                                3000);

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });



        // Observed with the view lifecycle as owner, so this observer is removed together with the
        // fragment's view and its refreshLayout.
        mTimelineViewModel.getBannerSliding().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean state) {
                // While a banner is being dragged, pull-to-refresh is switched off so the drag
                // does not also start a refresh.
                if (state)
                    refreshLayout.setEnabled(false);
                else refreshLayout.setEnabled(true);
            }
        });


        AppBarLayout mainAppbarLayout = view.findViewById(R.id.mainAppBarLayout);

        mainAppbarLayout.addOnOffsetChangedListener(new AppBarLayout.BaseOnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // Refresh is allowed only when the app bar is fully expanded (offset 0). Any
                // collapse disables it, overriding whatever the banner-sliding observer last set.
                if(i == 0){
                    refreshLayout.setEnabled(true);
                }
                else {
                    refreshLayout.setEnabled(false);
                }

                // The offset i is zero or negative. With an app bar of 600 px, a container of 200
                // px and slack of 30 px, offset -430 gives 430 + 200 - 30 = 600 ≥ 600, so the
                // compact bar shows; at -429 the full container stays.
                if (Math.abs(i) + searchContainerView.getHeight() - twentyDpToPx >= appBarLayout.getHeight()) {
                    // This runs on every offset change, so the colour and banner state are set
                    // again on each scroll step, not only when the threshold is crossed.
                    updateStatusBar(true, searchBarView, searchContainerView);
                }
                else {
                    updateStatusBar(false, searchBarView, searchContainerView);
                }

            }
        });


        mTimelineViewModel.getCurrentStatusColor().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String color) {
                // Every colour the banner publishes is pushed straight to the status bar.
                UIUtils.updateStatusbarColor(getActivity(), color);
            }
        });

        ViewGroup shimmerFrameLayout = (ViewGroup) view.findViewById(R.id.shimmerWrapper);

        // The shimmer is hidden after a fixed 2000 ms, whether or not content has arrived.
        new Handler(Looper.getMainLooper()).postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        shimmerFrameLayout.setVisibility(View.GONE);
                    }
                },
                2000);


    }

    /**
     * In compact mode it records the fixed colour, raises the search bar and pauses the banner. It
     * hides the container with INVISIBLE, so its height still counts in the offset threshold.
     * Otherwise it clears the record, resumes the banner and restores the colour the banner last
     * published.
     */
    private void updateStatusBar(boolean isSearchBarVisible, View searchBarView, View searchContainerView){
        if(isSearchBarVisible){
            currentStatusbar = "#ff2744";
            searchBarView.setVisibility(View.VISIBLE);
            searchBarView.bringToFront();
            searchContainerView.setVisibility(View.INVISIBLE);
            UIUtils.updateStatusbarColor(getActivity(), "#ff2744");
            mTimelineViewModel.setEnableBanner(false);
        }
        else {
            currentStatusbar = "";
            searchBarView.setVisibility(View.INVISIBLE);
            searchContainerView.setVisibility(View.VISIBLE);
            mTimelineViewModel.setEnableBanner(true);
            UIUtils.updateStatusbarColor(getActivity(), mTimelineViewModel.getCurrentStatusColor().getValue());
        }
    }





    public void setupBroadcastListeners(){
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both view models are scoped to the activity, so UgcBannerFragment in the same activity
        // shares their state.
        mTimelineViewModel = new ViewModelProvider(getActivity()).get(TimelineViewModel.class);
        mUgcListViewModel = new ViewModelProvider(getActivity()).get(UgcListViewModel.class);

    }



}
