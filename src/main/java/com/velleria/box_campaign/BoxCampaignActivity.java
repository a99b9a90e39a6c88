/*
 * Hosts the campaign box screen. It shows a shimmer placeholder while BoxViewModel loads, then
 * fills boxFrame with either a blank fragment or the campaign list fragment, depending on the
 * campaign list the view model publishes. A second observer on the API status either shows an
 * error toast or ends the shimmer. Its navBadges and navPostSurvey callbacks push a badge list
 * fragment over the current content, passing false for the challenge path and true for the
 * post-survey path.
 */
package com.velleria.box_campaign;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.velleria.box_campaign.adapters.CampaignListAdapter;
import com.velleria.box_campaign.ui.BadgesListFragment;
import com.velleria.box_campaign.ui.BlankBoxFragment;
import com.velleria.box_campaign.ui.CampaignListFragment;
import com.velleria.box_campaign.viewmodel.BoxViewModel;
import com.velleria.pjnavbar.PjGeneralNavbar;
import com.velleria.sharedapi.campaign.dto.CampaignLightDto;

import java.util.List;

public class BoxCampaignActivity extends AppCompatActivity implements CampaignListAdapter.OnCampaignClickListener {

    private BoxViewModel mBoxViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_box_campaign);

        // The provider ties the view model to this activity, so the same BoxViewModel instance is
        // returned for as long as the activity's scope lasts.
        mBoxViewModel = new ViewModelProvider(this).get(BoxViewModel.class);
        PjGeneralNavbar toolbarWrapper = findViewById(R.id.toolbarWrapper);

        toolbarWrapper.navBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        final ShimmerFrameLayout shimmerView = findViewById(R.id.shimmerView);
        shimmerView.startShimmer();

        mBoxViewModel.getCampaigns().observe(this, new Observer<List<CampaignLightDto>>() {
            @Override
            public void onChanged(List<CampaignLightDto> campaignLightDtos) {
                // An empty list shows the blank fragment and any other list shows the campaign
                // list fragment. replace is used so that each new emission swaps the content
                // instead of stacking fragments.
                if(campaignLightDtos.isEmpty()) {
                    getSupportFragmentManager().beginTransaction().replace(R.id.boxFrame, BlankBoxFragment.newInstance()).commit();
                } else {
                    getSupportFragmentManager().beginTransaction().replace(R.id.boxFrame, CampaignListFragment.newInstance()).commit();
                }
            }
        });

        mBoxViewModel.getApiStatus().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String apiStatus) {
                // A null status, or any status that does not contain "error", counts as success
                // and hides the shimmer. On error the shimmer keeps running, and the toolbar is
                // made visible alongside a toast.
                if(apiStatus != null && apiStatus.contains("error")) {
                    toolbarWrapper.setVisibility(View.VISIBLE);
                    Toast.makeText(BoxCampaignActivity.this, R.string.unknown_error, Toast.LENGTH_SHORT).show();
                } else{
                    shimmerView.stopShimmer();
                    shimmerView.setVisibility(View.GONE);
                }
            }
        });

    }

    @Override
    public void navBadges(String id) {
        // add rather than replace keeps the campaign fragment underneath. The back-stack entry
        // lets Back pop only the added badge list.
        getSupportFragmentManager().beginTransaction().addToBackStack(BadgesListFragment.class.getName())
                .add(R.id.boxFrame, BadgesListFragment.newInstance(id, false)).commit();
    }

    @Override
    public void navPostSurvey(String id) {
        getSupportFragmentManager().beginTransaction().addToBackStack(BadgesListFragment.class.getName())
                .add(R.id.boxFrame, BadgesListFragment.newInstance(id, true)).commit();
    }
}
