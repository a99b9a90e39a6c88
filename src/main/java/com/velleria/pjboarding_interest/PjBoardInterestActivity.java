/*
 * Hosts one step of a two-step interest setup. The deep link's "step" query parameter picks which
 * fragment fills the container. nextStep either opens this flow again at the following step or, on
 * the last step, marks the profile complete and calls the social impact handler.
 */
package com.velleria.pjboarding_interest;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.velleria.local_storage.SessionStorage;
import com.velleria.shared_lib.config.DeepLinkHandler;

import java.util.HashMap;
import java.util.Map;

public class PjBoardInterestActivity extends AppCompatActivity implements InterestNavListener {

    private PjInterestViewModel pjInterestViewModel;
    private int currentStep = 1;
    private int totalSteps = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_board_interest);
        ViewGroup navBack = findViewById(R.id.navBack);
        TextView title = findViewById(R.id.toolbarTitle);
        String titleStr = getString(R.string.select_interests_title);
        title.setText(titleStr);
        navBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // A missing intent URI, or an absent or non-numeric "step", throws here; the catch leaves
        // currentStep at 1.
        try {
            Uri uri = getIntent().getData();
            this.currentStep = Integer.parseInt(uri.getQueryParameter("step"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        switch (currentStep) {
            case 1:
                getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, PjBoardInterestsFragment.newInstance()).commit();
                break;
            case 2:
                getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, PjInterestFollowFragment.newInstance()).commit();
                break;
            // Any step other than 1 or 2, such as 0 or 5, falls back to the first fragment.
            default:
                getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, PjBoardInterestsFragment.newInstance()).commit();

        }

    }

    @Override
    public void nextStep() {
        // With totalSteps at 2, step 2 or any higher value finishes the flow.
        if (currentStep >= totalSteps) {
            SessionStorage.setCompleteProfile(1);
            DeepLinkHandler.showSocialImpact(this, 1);
        } else {
            Map<String, String> params = new HashMap<>();
            // From step 1 this passes step=2, so the new activity shows the follow fragment; this
            // activity is not finished here.
            params.put("step", String.valueOf(currentStep + 1));
            DeepLinkHandler.openActivity("boarding_interest/pjapp.action.show.BOARDING_INTEREST", params, this);
        }
    }
}
