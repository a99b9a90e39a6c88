/*
 * Shows one tab's content fragment at a time inside R.id.rootLayout, driven by a MainTabsView bar.
 * The first tab id comes from the fragment arguments, and later ids come from tab clicks.
 * setCurrentFragment detaches the fragment tagged by currentFragment, then reattaches or adds the
 * fragment for the new tab. Class names serve as fragment tags, so each tab's fragment instance is
 * reused. Two buttons open product review and post screens. Pending-challenge counts from an
 * activity-scoped GlobalStateViewModel feed the profile badge, and each resume reapplies a stored
 * status bar colour.
 */
package com.velleria.wom;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.velleria.myprofile.ui.MyProfileFragment;
import com.velleria.pjnotice.PjNoticeTabFragment;
import com.velleria.shared_lib.config.DeepLinkHandler;
import com.velleria.shared_lib.util.UIUtils;
import com.velleria.sharedapi.challenges.GlobalStateViewModel;
import com.velleria.sharedapi.challenges.dto.PendingChallengesDto;
import com.velleria.ugctimeline.postugc.ui.UgcPostActivity;
import com.velleria.ugctimeline.timeline.ui.TimelineBaseFragment;
import com.velleria.wom.views.MainTabsView;

import java.util.HashMap;

/**
 * Holds the primary tab fragments: home, notice and profile.
 */
@Deprecated
public class RootFragment extends Fragment {

    private static final String ARG_ACTIVE_TAB = "ARG_ACTIVE_TAB";
    /**
     * Tag of the child fragment that is currently attached. It starts empty, so the first switch
     * finds nothing to detach.
     */
    private String currentFragment="";

    /**
     * activeTab should be one of the RootTabs ids; onViewCreated passes it to setCurrentFragment.
     */
    public static RootFragment newInstance(String activeTab) {
        RootFragment fragment = new RootFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_ACTIVE_TAB, activeTab);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * These ids are also the view tags of the tab buttons, which MainTabsView finds with
     * findViewWithTag.
     */
    public interface RootTabs {
        String TAB_HOME = "1";
        String TAB_NOTICE = "3";
        String TAB_PROFILE = "4";
    }

    MainTabsView mainTabGroup;
    private GlobalStateViewModel mGlobalStateViewModel;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.root_fragment,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mainTabGroup = view.findViewById(R.id.mainTabs);
        // Hands the fragment's root to the tab bar so it can resize rootLayout and find the
        // rotating panel and switch button.
        mainTabGroup.setupRotatingHandler(view);
        ImageView postUgcView = view.findViewById(R.id.postUgcView);
        ImageView postProductReviewView = view.findViewById(R.id.postProductReview);
        postProductReviewView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the products category screen by deep link with an empty parameter map.
                DeepLinkHandler.openActivity("products_category/pjapp.action.show.PRODUCTS_CATEGORY", new HashMap<>(),getContext());
            }
        });

        postUgcView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getContext(), UgcPostActivity.class);
                getActivity().startActivity(intent);
            }
        });

        // mGlobalStateViewModel is assigned in onCreate, which runs before onViewCreated.
        // Observing with the view lifecycle owner stops badge updates once this view is destroyed.
        mGlobalStateViewModel.pendingChallenges.observe(getViewLifecycleOwner(), new Observer<PendingChallengesDto>() {
            @Override
            public void onChanged(PendingChallengesDto pendingChallengesDto) {
                mainTabGroup.updateProfileIndicator(pendingChallengesDto);
            }
        });

        mainTabGroup.setOnTabClickListener(new MainTabsView.OnTabClickListener() {
            @Override
            public void onTabClick(String tab, View tabView) {
                // MainTabsView only calls this for a tab other than its current one, so repeated
                // taps do not rebuild the content.
                setCurrentFragment(tab);
            }
        });
        // getArguments is expected to be set, as newInstance does.
        setCurrentFragment(getArguments().getString(ARG_ACTIVE_TAB));
    }

    private void setCurrentFragment(String tab){

        Fragment visibleFragment = getChildFragmentManager().findFragmentByTag(currentFragment);
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        if(visibleFragment != null){
            // commitNow removes the old fragment's view synchronously before the next transaction.
            // Detach keeps the instance in the manager, so findFragmentByTag can return it later
            // for reattaching.
            fragmentTransaction.detach(visibleFragment).commitNow();
        }
        // A committed transaction cannot be reused, so a fresh one is started for the add or
        // attach.
        fragmentTransaction = getChildFragmentManager().beginTransaction();
        Fragment tabFragment = null;
        switch (tab){
            case RootTabs.TAB_HOME: {
                // Each case follows the same pattern: add the fragment the first time, reattach it
                // after a detach, then record its tag for the next switch.
                tabFragment = getChildFragmentManager().findFragmentByTag(TimelineBaseFragment.class.getName());
                if (tabFragment == null) {
                    fragmentTransaction.add(R.id.rootLayout, new TimelineBaseFragment(), TimelineBaseFragment.class.getName()).commit();
                } else {
                    fragmentTransaction.attach(tabFragment).commit();
                }
                currentFragment = TimelineBaseFragment.class.getName();
            }
            break;
            case RootTabs.TAB_NOTICE: {
                tabFragment = getChildFragmentManager().findFragmentByTag(PjNoticeTabFragment.class.getName());
                if (tabFragment == null) {
                    // Unlike the other tabs, the notice fragment is added with commitNow, so it is
                    // in place before this method returns.
                    fragmentTransaction.add(R.id.rootLayout, new PjNoticeTabFragment(), PjNoticeTabFragment.class.getName()).commitNow();
                } else {
                    fragmentTransaction.attach(tabFragment).commit();
                }
                currentFragment = PjNoticeTabFragment.class.getName();
            }
            break;
            case RootTabs.TAB_PROFILE: {
                tabFragment = getChildFragmentManager().findFragmentByTag(MyProfileFragment.class.getName());
                if (tabFragment == null) {
                    fragmentTransaction.add(R.id.rootLayout, new MyProfileFragment(), MyProfileFragment.class.getName()).commit();
                } else {
                    fragmentTransaction.attach(tabFragment).commit();
                }
                currentFragment = MyProfileFragment.class.getName();
            }
            break;
        }

        // Restyles the tab buttons so the bar matches the content just shown.
        mainTabGroup.setActiveTab(tab);
    }
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoping to the activity lets this fragment share one GlobalStateViewModel instance with
        // other fragments of the same activity.
        mGlobalStateViewModel = new ViewModelProvider(getActivity()).get(GlobalStateViewModel.class);
    }

    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("ugc_banner", Context.MODE_PRIVATE);
        // The status bar colour changes only when the key exists. The stored string is then
        // applied on every resume.
        if(sharedPreferences.contains("banner_color")){
            String color = sharedPreferences.getString("banner_color", "");
            UIUtils.updateStatusbarColor(getActivity(),color);

        }
    }
}
