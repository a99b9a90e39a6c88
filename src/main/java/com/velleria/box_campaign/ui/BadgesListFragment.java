/*
 * Shows one campaign's badges in a two-column grid, with a timer row first, and routes each badge
 * tap to a deep link. The campaign id and a post-survey flag arrive as fragment arguments and are
 * read in onCreate, which also builds the adapters once for the fragment's lifetime. A lifecycle
 * observer fetches the ViewModel, which onViewCreated needs. onViewCreated then observes two
 * LiveData streams. The badges stream fills the title and both adapters. The status stream ends
 * the shimmer placeholder and shows a toast on error.
 */
package com.velleria.box_campaign.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.velleria.box_campaign.R;
import com.velleria.box_campaign.adapters.BadgeTimerAdapter;
import com.velleria.box_campaign.adapters.CampaignBadgesAdapter;
import com.velleria.box_campaign.viewmodel.CampaignBadgesViewModel;
import com.velleria.pjnavbar.PjGeneralNavbar;
import com.velleria.shared_lib.config.DeepLinkHandler;
import com.velleria.sharedapi.campaign.dto.CampaignBadgesDto;

import java.util.Map;

public class BadgesListFragment extends Fragment implements CampaignBadgesAdapter.BadgeClickListener {

    /**
     * Argument keys shared by newInstance, which writes them, and onCreate, which reads them back.
     */
    private static final String CAMPAIGN_ID = "CAMPAIGN_ID";
    private static final String START_POST_SURVEY = "START_POST_SURVEY";

    private String mCampaignId;
    /**
     * Holds 1 when badge taps should open the survey and 0 otherwise. It stays 0 when there are no
     * arguments.
     */
    private int startPostSurvey;
    /**
     * Built in onCreate rather than onCreateView, so the same adapters and their data are reused
     * when the view is recreated.
     */
    private ConcatAdapter mConcatAdapter;
    private CampaignBadgesViewModel campBadgesViewModel;
    private BadgeTimerAdapter mBadgeTimerAdapter;
    private CampaignBadgesAdapter campBadgesAdapter;


    /**
     * The boolean is stored as an int. For example, newInstance("c1", true) stores 1, and onClick
     * compares against 1.
     */
    public static BadgesListFragment newInstance(String campaignId, boolean startPostSurvey) {
        BadgesListFragment fragment = new BadgesListFragment();
        Bundle args = new Bundle();
        args.putString(CAMPAIGN_ID, campaignId);
        args.putInt(START_POST_SURVEY, startPostSurvey ? 1 : 0);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, mCampaignId stays null and that null is what onViewCreated passes to
        // getCampaignBadges.
        if (getArguments() != null) {
            mCampaignId = getArguments().getString(CAMPAIGN_ID);
            startPostSurvey = getArguments().getInt(START_POST_SURVEY, 0);
        }

        // The fragment dispatches ON_CREATE after onCreate returns. This observer therefore
        // assigns the ViewModel before onCreateView and onViewCreated run, and the null check
        // stops later events from fetching it again.
        getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                // Every event from ON_CREATE through ON_STOP leaves the state at CREATED or above.
                // ViewModelProvider(this) returns the same fragment-scoped instance each time.
                if (source.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED)) {
                    if (campBadgesViewModel == null) {
                        campBadgesViewModel = new ViewModelProvider(BadgesListFragment.this).get(CampaignBadgesViewModel.class);
                    }

                }
            }
        });

        mConcatAdapter = new ConcatAdapter();
        mBadgeTimerAdapter = new BadgeTimerAdapter();
        campBadgesAdapter = new CampaignBadgesAdapter();
        campBadgesAdapter.setBadgeClickListener(BadgesListFragment.this);
        // Insertion order sets row order: the timer adapter's rows come before every badge row.
        mConcatAdapter.addAdapter(mBadgeTimerAdapter);
        mConcatAdapter.addAdapter(campBadgesAdapter);

    }

    /**
     * Called by CampaignBadgesAdapter for a tapped badge. The same post-survey parameters built
     * from badgeId are sent to whichever route the flag selects.
     */
    @Override
    public void onClick(String badgeId) {
        Map<String, String> params = DeepLinkHandler.SurveyTypeParams.postSurveyParams(badgeId);
        // When startPostSurvey is 1 the survey screen opens. Any other value, including the
        // default 0, opens the badge detail screen.
        if(startPostSurvey == 1) {
            DeepLinkHandler.openActivity("survey/pjapp.action.show.SURVEY", params, getContext());
        } else {
            DeepLinkHandler.openActivity("badge_detail/pjapp.action.show.BADGE_DETAIL", params, getContext());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_badges_list, container, false);


        PjGeneralNavbar navbar = view.findViewById(R.id.toolbarWrapper);
        navbar.navBack.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 BadgesListFragment.this.getActivity().onBackPressed();
             }
         });

        // The title stays empty until the badges observer supplies the campaign name.
        navbar.barTitle.setText("");

        RecyclerView recyclerView = view.findViewById(R.id.badgesList);
        recyclerView.setAdapter(mConcatAdapter);
        // Two vertical staggered columns, so badge cells of different heights pack without
        // aligning row by row.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The shimmer runs until the first status value arrives, whatever that value is.
        final ShimmerFrameLayout shimmerView = view.findViewById(R.id.shimmerView);
        shimmerView.startShimmer();

        final PjGeneralNavbar navbar = view.findViewById(R.id.toolbarWrapper);


        // Each new DTO sets the navbar title, passes the whole DTO to the timer adapter and its
        // badges list to the grid adapter. The observer is bound to the view's lifecycle, so it
        // stops when the view is destroyed.
        campBadgesViewModel.getCampaignBadges(mCampaignId).observe(getViewLifecycleOwner(), new Observer<CampaignBadgesDto>() {
            @Override
            public void onChanged(CampaignBadgesDto campaignBadgesDto) {
                navbar.barTitle.setText(campaignBadgesDto.campaignName);
                mBadgeTimerAdapter.setCampaign(campaignBadgesDto);
                campBadgesAdapter.setBadges(campaignBadgesDto.badges);
            }
        });

        // Every status emission stops and hides the shimmer. A null status or one without the word
        // hides it without a toast.
        campBadgesViewModel.getApiStatus().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String status) {
                shimmerView.stopShimmer();
                shimmerView.setVisibility(View.GONE);

                // The check is a case-sensitive substring test. A status such as "network error"
                // shows the toast, and "Error" does not.
                if(status!= null &&
                        status.contains("error")) {
                    Toast.makeText(getContext(), R.string.unknown_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }



}
