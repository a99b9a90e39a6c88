/*
 * Adds a write-post button to the challenge screen that opens the post screen through
 * DeepLinkHandler with the challenge id, then finishes the current activity. When the challenge
 * action carries a status other than REJECTED, the approval text is shown and the button is hidden
 * instead.
 */
package com.velleria.badge_challenge;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.velleria.shared_lib.config.DeepLinkHandler;
import com.velleria.sharedapi.challenges.dto.ChallengeDto;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public final class WriteUgcController {

    private WeakReference<AppCompatActivity> mActivity;

    private ChallengeDto mChallengeDto;


    public WriteUgcController(AppCompatActivity activity, ChallengeDto challengeDto){
        this.mActivity = new WeakReference<>(activity);
        this.mChallengeDto = challengeDto;

    }


    public void setUp(){
        ViewGroup mActionsLayout = mActivity.get().findViewById(R.id.actionsLayout);

        View layout = LayoutInflater.from(mActivity.get()).inflate(R.layout.write_ugc_btn, mActionsLayout, false);
        mActionsLayout.addView(layout);

        ViewGroup submitBtn = layout.findViewById(R.id.submitBtn);
        TextView approvalStatus = layout.findViewById(R.id.approvalStatus);

        // No action, no status or REJECTED in any letter case keeps the button visible; PENDING
        // shows the pending text, APPROVED clears it, and other statuses keep the layout's text.
        if(mChallengeDto.getAction() != null && mChallengeDto.getAction().approvedStatus != null && !mChallengeDto.getAction().approvedStatus.equalsIgnoreCase("REJECTED")){
            String approved = mChallengeDto.getAction().approvedStatus;
            approvalStatus.setVisibility(View.VISIBLE);
            if(approved.equalsIgnoreCase("PENDING")){
                approvalStatus.setText(R.string.sns_approval_pending);
            }

            if(approved.equalsIgnoreCase("APPROVED")){
                approvalStatus.setText("");
            }
            submitBtn.setVisibility(View.GONE);
        }


        // The listener is attached even when the button is hidden; a GONE view takes no taps, so
        // it only acts while visible.
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                HashMap<String, String> postMaps = new HashMap<>();
                postMaps.put("challengeId", mChallengeDto.getId());

                // Finishing here means backing out of the post screen does not return to this one.
                DeepLinkHandler.openActivity("post_ugc/pjapp.action.show.POST_UGC", postMaps, mActivity.get());
                mActivity.get().finish();
            }
        });

    }

}
