/*
 * Hosts the three boarding steps, showing one step's fragment per activity instance with a
 * progress bar and an "n/total" label. The step comes from a "step" query parameter in the
 * launching deep link and defaults to 1. nextStep does not swap fragments in place. It opens this
 * activity again through a deep link with the next step, or opens a different boarding deep link
 * after the last step. returnPath hands back the launching deep link as a string.
 */
package com.velleria.pjboarding;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.velleria.pjcomplete_profile.R;
import com.velleria.shared_lib.config.DeepLinkHandler;
import com.velleria.shared_lib.config.RequireLogin;

import java.util.HashMap;
import java.util.Map;

public class PjBoardActivity extends AppCompatActivity implements BoardingNavListener, RequireLogin {
    /**
     * Divisor for the progress width and the step at which nextStep leaves this flow.
     */
    private int totalSteps = 3;
    private int currentStep = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pj_board);
        setStep();
    }

    private void setStep() {
        ((ViewGroup) findViewById(R.id.navBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        View progressLine = findViewById(R.id.progressLine);
        TextView progressStatusText = findViewById(R.id.progressStatusText);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) progressLine.getLayoutParams();
        // Stays in effect only when the step parameter fails to parse; currentStep then remains 1.
        params.matchConstraintPercentWidth = (float) 0.35;
        if (getIntent().getData() != null && getIntent().getData().getQueryParameter("step") != null) {
            try {
                currentStep = Integer.parseInt(getIntent().getData().getQueryParameter("step"));
                // The width fraction is step over total: step 2 gives 200/3 ≈ 66.67, and dividing
                // by 100 gives about 0.667 of the parent's width.
                Float currentStepPercentage = (float) (currentStep * 100);
                Float totalStepPercentage = currentStepPercentage / totalSteps;
                Float progressPercentage = totalStepPercentage / 100;
                params.matchConstraintPercentWidth = progressPercentage;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Float currentStepPercentage = (float) (currentStep * 100);
            Float totalStepPercentage = currentStepPercentage / totalSteps;
            Float progressPercentage = totalStepPercentage / 100;
            params.matchConstraintPercentWidth = progressPercentage;
        }
        progressLine.setLayoutParams(params);
        // For example, step 2 of 3 reads "2/3".
        String updatedString = "{step}/{totalStep}".replace("{step}", String.valueOf(currentStep))
                .replace("{totalStep}", String.valueOf(totalSteps));
        progressStatusText.setText(updatedString);
        // A step outside 1–3, such as 0 or 7 from a deep link, falls back to the picture step,
        // while the label and bar still use the parsed number.
        switch (currentStep) {
            case 1:
                getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, BoardingPhotoFragment.newInstance()).commit();
                break;
            case 2:
                getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, BoardingNameInfoFragment.newInstance()).commit();
                break;
            case 3:
                getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, BoardingCityInfoFragment.newInstance()).commit();
                break;
            default:
                getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, BoardingPhotoFragment.newInstance()).commit();
        }
    }

    @Override
    public void nextStep() {
        // Compares the parsed step, so a link with step 3 ends this flow directly; a step above
        // totalSteps, such as 5, opens step 6 instead.
        if (currentStep == totalSteps) {
            Map<String, String> param = new HashMap<>();
            param.put("step", String.valueOf(1));
            DeepLinkHandler.openActivity("boarding_interest/pjapp.action.show.BOARDING_INTEREST", param, this);
        } else {
            Map<String, String> param = new HashMap<>();
            param.put("step", String.valueOf(currentStep + 1));
            DeepLinkHandler.openActivity("boarding/pjapp.action.show.BOARDING", param, this);
        }
    }

    @Override
    public String returnPath() {
        // Empty string, not null, when no deep link started the activity; an exception while
        // reading it is printed and also yields the empty string.
        String deeplinkString = "";
        try {
            Uri deeplink = getIntent().getData();
            if (deeplink != null) {
                deeplinkString = deeplink.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deeplinkString;
    }
}
