/*
 * Hosts the bottom tab bar with its non-swipeable pager, the post and draft buttons, and the
 * notice and profile badges. onCreate obtains the activity-scoped GlobalStateViewModel, which
 * onViewCreated then needs for setupObservers and requestUpdateCount, so that order matters.
 * requestUpdateCount asks the view model to refresh, and the results return through LiveData
 * observers that update the badges. Selecting any tab other than home goes through
 * PjAuthorityManager.canSwitchTabs. When switching is allowed, the store tab opens a campaign page
 * and the bar returns to home.
 */
package com.velleria.wom;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.velleria.pjlogin_api.PjAuthorityManager;
import com.velleria.shared_lib.config.DeepLinkHandler;
import com.velleria.sharedapi.challenges.GlobalStateViewModel;
import com.velleria.sharedapi.challenges.dto.PendingChallengesDto;
import com.velleria.sharedapi.workers.PjSurveyCountManager;
import com.velleria.socialsharing.weixin.PJWechatManager;
import com.velleria.wom.views.PjMaterialTabLayout;
import com.velleria.wom.views.TabsAnimController;

import java.util.HashMap;

public class NativeRootFragment extends Fragment {
    /**
     * Positions of the five tabs in both the tab bar and the pager; position 2 is a blank tab that
     * cannot be clicked.
     */
    public interface TabsIndex{
        int TAB_HOME = 0;
        int TAB_STORE = 1;
        int TAB_HIDDEN = 2;
        int TAB_NOTICE = 3;
        int TAB_PROFILE = 4;
    }

    private static final String ARG_ACTIVE_TAB ="ARG_ACTIVE_TAB";
    private GlobalStateViewModel mGlobalStateViewModel;
    private PJWechatManager wechatManager;
    private TabsAnimController tabsAnimController;


    /**
     * activeTab must be non-null, because putInt unboxes it; setupTabs reads it back to choose the
     * starting tab.
     */
    public static NativeRootFragment newInstance(Integer activeTab) {
        NativeRootFragment fragment = new NativeRootFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_ACTIVE_TAB, activeTab);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Last position passed to selectTab or read from the arguments; null until either of those
     * runs.
     */
    private Integer currentTab = null;
    
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.native_root_fragment,container,false);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        wechatManager = PJWechatManager.init(getActivity());

        tabsAnimController = new TabsAnimController();
        tabsAnimController.setup(view);
        setupTabs(view);


        ImageView postUgcButton = view.findViewById(R.id.postUgcView);
        ImageView productReviewButton = view.findViewById(R.id.postProductReview);
        ImageView draftButton = view.findViewById(R.id.myDraftView);
        // All three buttons return early when PjAuthorityManager.canPostUgc refuses, and open
        // their pages only otherwise.
        productReviewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!PjAuthorityManager.canPostUgc(getActivity())){ return;}
                DeepLinkHandler.openActivity("products_category/pjapp.action.show.PRODUCTS_CATEGORY",new HashMap<>(),getContext());
            }
        });
        postUgcButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!PjAuthorityManager.canPostUgc(getActivity())){ return;}
                DeepLinkHandler.showPostUdc(null, getActivity());
            }
        });
        draftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!PjAuthorityManager.canPostUgc(getActivity())){ return;}
                DeepLinkHandler.openMyPosts("drafts", getActivity());
            }
        });
        // Both calls use mGlobalStateViewModel, which onCreate has already set by this point.
        setupObservers();
        requestUpdateCount();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any running tab animation is dismissed when the fragment leaves the foreground.
        if(tabsAnimController != null){
            tabsAnimController.dismissAnimatedTab();
        }
    }

    private void setupTabs(View view){
        ViewPager2 myPager = view.findViewById(R.id.tabPager);
        PjMaterialTabLayout myTabSelector = view.findViewById(R.id.pjtabLayout);

        // Swiping is off, so pages change only through tab selection.
        myPager.setUserInputEnabled(false);
        myTabSelector.setUnboundedRipple(false);
        myPager.setPageTransformer(new ViewPager2.PageTransformer() {
            @Override
            public void transformPage(@NonNull View page, float position) {
            }
        });

        myTabSelector.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                getContext();
            }
        });

        // The child fragment manager and this fragment's lifecycle tie the tab pages to this
        // fragment rather than to the activity.
        PjTabsPager pjTabsPager = new PjTabsPager(getChildFragmentManager(), getLifecycle());
        myPager.setAdapter(pjTabsPager);

        myTabSelector.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Every selection refreshes the counters while the fragment is attached.
                if(getContext() != null){
                    requestUpdateCount();
                }
                // Trace for the store tab when switching is allowed: the campaign page opens, then
                // selectTab(TAB_HOME) moves the bar back, which fires this listener again for
                // position 0 and refreshes the counters a second time.
                if(tab.getPosition() == TabsIndex.TAB_STORE){
                    if(PjAuthorityManager.canSwitchTabs(getContext())) {
                        DeepLinkHandler.showBoxCampaign(getActivity());
                        selectTab(NativeRootFragment.TabsIndex.TAB_HOME);
                    }
                }else if(tab.getPosition() != 0 ) {
                    if(PjAuthorityManager.canSwitchTabs(getContext())){
                    }else{
                        selectTab(NativeRootFragment.TabsIndex.TAB_HOME);
                        return;
                    }
                }
                if(tabsAnimController != null){
                    tabsAnimController.dismissAnimatedTab();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // autoRefresh true rebuilds the tabs when the adapter's data changes; smoothScroll false
        // switches pages without the scroll animation.
        new TabLayoutMediator(myTabSelector, myPager, true, false,
                new TabLayoutMediator.TabConfigurationStrategy() {
                    @Override
                    public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                        if (position == TabsIndex.TAB_HOME) {
                            tab.setText(R.string.tab1);
                        }
                        if (position == TabsIndex.TAB_STORE) {
                            tab.setText(R.string.tab2);
                        }
                        if (position == TabsIndex.TAB_HIDDEN) {
                            tab.setText("");
                            tab.view.setClickable(false);
                        }

                        if (position == TabsIndex.TAB_NOTICE) {
                            tab.setText(R.string.tab3);
                            // The notice and profile badges are created up front in red and
                            // hidden; the update methods below change only their number and
                            // visibility.
                            tab.getOrCreateBadge().setBackgroundColor(getResources().getColor(
                                    R.color.prod_red)
                            );
                            tab.getOrCreateBadge().setVisible(false);
                        }

                        if (position == TabsIndex.TAB_PROFILE) {
                            tab.setText(R.string.tab4);
                            tab.getOrCreateBadge().setBackgroundColor(getResources().getColor(
                                    R.color.prod_red)
                            );
                            tab.getOrCreateBadge().setVisible(false);
                        }
                    }
                }).attach();


        // Selection must come after attach(), because the tabs do not exist until the mediator
        // creates them.
        if(getArguments() != null){
            if (getArguments().containsKey(ARG_ACTIVE_TAB)) {
                currentTab = getArguments().getInt(ARG_ACTIVE_TAB,0);
                selectTab(currentTab);
            }
        }
    }




    private void setupObservers(){


        // The observers follow the view lifecycle, so they stop when the view is destroyed and are
        // added again on each onViewCreated.
        mGlobalStateViewModel.noticeCount.observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                updateNoticeCount(integer);
            }
        });

        // A change to either the pending challenges or the pending chat count recomputes the
        // profile badge from both values.
        mGlobalStateViewModel.pendingChallenges.observe(getViewLifecycleOwner(), new Observer<PendingChallengesDto>() {
            @Override
            public void onChanged(PendingChallengesDto pendingChallengesDto) {
                updateProfileIndicator();
            }
        });


        mGlobalStateViewModel.pengingChatCount.observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                updateProfileIndicator();
            }
        });
    }

    public void requestUpdateCount(){
        // Detached fragments skip the refresh; the view model calls report back through the
        // LiveData observers set up above.
        if(getContext() == null){return;}
        mGlobalStateViewModel.updatePengingChat();
        mGlobalStateViewModel.getPendingChallenges();
        mGlobalStateViewModel.getNoticeCounter();
        PjSurveyCountManager.updateChallengeNoticeCount(getContext());
    }

    private void updateProfileIndicator(){
        // The profile badge stays unchanged until the pending challenges have loaded.
        if(mGlobalStateViewModel.pendingChallenges.getValue() == null){return;}
        PendingChallengesDto pc = mGlobalStateViewModel.pendingChallenges.getValue();
        // Example: 2 challenges, 1 QTC and 0 post surveys plus 3 pending chats give a badge of 6;
        // a missing chat count counts as 0.
        int allPenging = pc.pendingChallenges+pc.pendingQTC+pc.pendingPostSurveys;

        if(mGlobalStateViewModel.pengingChatCount.getValue() != null){
            allPenging += mGlobalStateViewModel.pengingChatCount.getValue();
        }
        PjMaterialTabLayout myTabSelector = getView().findViewById(R.id.pjtabLayout);
        TabLayout.Tab profileTab = myTabSelector.getTabAt(TabsIndex.TAB_PROFILE);

        // A total of 0 or less hides the badge instead of showing 0.
        if(allPenging  > 0){
            profileTab.getOrCreateBadge().setNumber(allPenging);
            profileTab.getOrCreateBadge().setVisible(true);
        }else{
            profileTab.getOrCreateBadge().setVisible(false);
        }
    }

    private void updateNoticeCount(Integer count){
        // A null count leaves the notice badge unchanged, while 0 or less hides it.
        if(count == null){return;}
        PjMaterialTabLayout myTabSelector = getView().findViewById(R.id.pjtabLayout);
        TabLayout.Tab profileTab = myTabSelector.getTabAt(TabsIndex.TAB_NOTICE);

        if(count  > 0){
            profileTab.getOrCreateBadge().setNumber(count);
            profileTab.getOrCreateBadge().setVisible(true);
        }else{
            profileTab.getOrCreateBadge().setVisible(false);
        }

    }

    public void selectTab(Integer position){
        currentTab = position;
        // Before the view exists, only currentTab is recorded; otherwise the tab is selected and
        // the indicator moves with it.
        if(currentTab != null){
            if(getView()!= null){
                PjMaterialTabLayout myTabSelector = getView().findViewById(R.id.pjtabLayout);
                myTabSelector.selectTab(myTabSelector.getTabAt(currentTab),true);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Counters refresh on every resume once the view exists, in addition to each tab
        // selection.
        if(getView()!= null){
            requestUpdateCount();
        }
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the activity, so the view model is shared with anything else using this
        // activity and outlives this fragment's recreation.
        mGlobalStateViewModel = new ViewModelProvider(getActivity()).get(GlobalStateViewModel.class);
    }
}
