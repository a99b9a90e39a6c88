/*
 * Shows one badge whose id comes from the "badgeId" query parameter of the launching Intent's URI.
 * Three adapters are stacked in one ConcatAdapter (header, challenge list, footer), and all three
 * are filled from the single badge LiveData of BadgeDetailViewModel. A shimmer placeholder runs
 * until the status LiveData reports a value that does not contain "error". Clicks in the list and
 * the footer come back here through listener callbacks, and each opens another screen through
 * DeepLinkHandler with string arguments.
 */
package com.velleria.badgedetail;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.velleria.badgedetail.ui.adapter.BadgeFooterAdapter;
import com.velleria.badgedetail.ui.adapter.BadgeHeaderAdapter;
import com.velleria.badgedetail.ui.adapter.ChallengesListAdapter;
import com.velleria.badgedetail.viewmodel.BadgeDetailViewModel;
import com.velleria.pjnavbar.PjGeneralNavbar;
import com.velleria.shared_lib.api.PJWebRoute;
import com.velleria.shared_lib.config.DeepLinkHandler;
import com.velleria.shared_lib.util.PjStringUtils;
import com.velleria.sharedapi.challenges.dto.BadgeChallengeType;
import com.velleria.sharedapi.profile.dto.ChallengeUserDto;
import com.velleria.sharedapi.profile.dto.ProfileBadeItemDto;

import java.util.HashMap;
import java.util.Map;

public class BadgeDetailActivity extends AppCompatActivity implements ChallengesListAdapter.ChallengesListClickListener, BadgeFooterAdapter.onFooterClickListener {
    private BadgeDetailViewModel badgeDetailViewModel;
    private ConcatAdapter mConcatAdapter;
    private BadgeFooterAdapter mBadgeFooterAdapter;
    private BadgeHeaderAdapter mBadgeHeaderAdapter;
    private ChallengesListAdapter mChallengesListAdapter;
    private String mBadgeId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_badge_detail);
        badgeDetailViewModel = new ViewModelProvider(this).get(BadgeDetailViewModel.class);

        Uri incomingUri = getIntent().getData();
        // The id stays a string and is passed unchanged to the view model here and on every
        // resume.
        mBadgeId = incomingUri.getQueryParameter("badgeId");
        mConcatAdapter = new ConcatAdapter();
        mBadgeHeaderAdapter = new BadgeHeaderAdapter();
        mBadgeFooterAdapter = new BadgeFooterAdapter();
        mChallengesListAdapter = new ChallengesListAdapter();
        // Both listeners are set before any data arrives, so rows bound later already have a
        // target for their clicks.
        mChallengesListAdapter.setmChallengesListClickListener(this);
        mBadgeFooterAdapter.setFooterClickListener(this);

        // The order of addAdapter calls is the on-screen order. Header and footer report zero rows
        // until a badge is set, so the list starts empty.
        mConcatAdapter.addAdapter(mBadgeHeaderAdapter);
        mConcatAdapter.addAdapter(mChallengesListAdapter);
        mConcatAdapter.addAdapter(mBadgeFooterAdapter);

        PjGeneralNavbar navbar = findViewById(R.id.toolbarWrapper);

        navbar.navBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Set the default bar title when we have no data
        navbar.barTitle.setText("");

        // Recycler view
        ShimmerFrameLayout shimmerContainer = findViewById(R.id.shimmerView);
        shimmerContainer.startShimmer();

        RecyclerView badgeDetailList = findViewById(R.id.badgeDetailList);
        badgeDetailList.setAdapter(mConcatAdapter);
        // A staggered grid with a single span lays the rows out as a plain vertical list.
        badgeDetailList.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));

        // The observer is tied to this activity's lifecycle. Each update passes the same DTO to
        // all three adapters, and each adapter then redraws all of its rows.
        badgeDetailViewModel.getBadgeDetail(mBadgeId).observe(this, new Observer<ProfileBadeItemDto>() {
            @Override
            public void onChanged(ProfileBadeItemDto profileBadeItemDto) {
                navbar.barTitle.setText(profileBadeItemDto.getName());
                mBadgeHeaderAdapter.setProfileBadeItemDto(profileBadeItemDto);
                mChallengesListAdapter.setChallenges(profileBadeItemDto.getChallenges());
                mBadgeFooterAdapter.setProfileBadeItemDto(profileBadeItemDto);
            }
        });
        badgeDetailViewModel.getApiStatus().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // Any status text containing "error" counts as a failure and shows a toast while
                // the shimmer keeps running. Null or any other text hides the shimmer.
                if (s != null && s.contains("error")) {
                    Toast.makeText(BadgeDetailActivity.this, R.string.unknown_error, Toast.LENGTH_LONG)
                            .show();
                } else {
                    shimmerContainer.stopShimmer();
                    shimmerContainer.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onTermsDetailClick() {
        // This ignores taps on the terms button before a badge has loaded.
        if (badgeDetailViewModel.badgeDetail.getValue() == null) {
            return;
        }

        // The badge id is turned into a route by PJWebRoute.badgeDetail, then Base64-encoded, and
        // passed to the web view screen under the key "url".
        String webUrl = String.valueOf(badgeDetailViewModel.badgeDetail.getValue().getId());
        webUrl = PJWebRoute.badgeDetail(webUrl);
        webUrl = PjStringUtils.toBase64(webUrl);

        Map<String, String> args = new HashMap<>();
        args.put("url", webUrl);
        DeepLinkHandler.openActivity("web_view/pjapp.action.show.WEB_VIEW", args, this);
    }

    @Override
    public void onChallengeClick(String challengeId) {
        // Visit-link challenges don't open the challenge detail screen
        Long clickedchallengeId = Long.parseLong(challengeId);
        // This scans the adapter's current list. The first entry with the same id whose type
        // matches VISIT_LINK ignoring case ends the method. Any other click falls through and
        // opens the challenge detail screen.
        for (int i = 0; i < mChallengesListAdapter.challenges.size(); ++i) {
            ChallengeUserDto challenge = mChallengesListAdapter.challenges.get(i);
            if (clickedchallengeId.equals(challenge.challengeId) &&
                    challenge.type.equalsIgnoreCase(BadgeChallengeType.VISIT_LINK.toValue())) {
                return;
            }
        }

        Map<String, String> args = new HashMap<>();
        args.put("challengeId", challengeId);
        DeepLinkHandler.openActivity("chal_detail/pjapp.action.show.CHAL_DETAIL", args, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(badgeDetailViewModel != null) {
            // This asks for the badge again each time the screen comes to the foreground. On first
            // start it runs right after the call in onCreate. Results arrive through the LiveData
            // observed in onCreate.
            badgeDetailViewModel.getBadgeDetail(mBadgeId);
        }
    }

    @Override
    public void onRejectedDetail(String actionId) {
        Map<String, String> args = new HashMap<>();
        // The id of the rejected item is passed under the key "challengeId".
        args.put("challengeId", actionId);
        DeepLinkHandler.openActivity("action_detail/pjapp.action.show.ACTION_DETAIL", args, this);
    }
}
