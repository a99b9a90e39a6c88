/*
 * Adds a write-review entry to the challenge screen for the first product of the challenge,
 * showing its first image and name. When the challenge action has a status other than REJECTED,
 * the approval text is shown and the review button is disabled. Otherwise tapping it opens the
 * product reviews screen through DeepLinkHandler with the product id and challenge id, then
 * finishes the current activity. The constructor picks the product and setUp builds the views, so
 * setUp must follow construction.
 */
package com.velleria.badge_challenge;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.velleria.shared_lib.api.RequestHelper;
import com.velleria.shared_lib.config.DeepLinkHandler;
import com.velleria.sharedapi.challenges.dto.ChallengeDto;
import com.velleria.sharedapi.challenges.dto.ProductDto;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public final class WriteReviewController {

    private WeakReference<AppCompatActivity> mActivity;

    private ChallengeDto mChallengeDto;
    private ProductDto mProductDto;

    public WriteReviewController(AppCompatActivity activity, ChallengeDto challengeDto){
        this.mActivity = new WeakReference<>(activity);
        this.mChallengeDto = challengeDto;
        // Only the first product is used; with a null or empty list mProductDto stays null, the
        // button does nothing and the image and name are left as the layout has them.
        if(challengeDto.getProducts() != null && !challengeDto.getProducts().isEmpty()){
            mProductDto = challengeDto.getProducts().get(0);
        }

    }

    public void setUp(){
        ViewGroup mActionsLayout = mActivity.get().findViewById(R.id.actionsLayout);

        View layout = LayoutInflater.from(mActivity.get()).inflate(R.layout.write_review_image, mActionsLayout, false);
        mActionsLayout.addView(layout);

        ImageView productImage = layout.findViewById(R.id.productImage);


        ViewGroup reviewButton = layout.findViewById(R.id.reviewButton);
        TextView approvalStatus = layout.findViewById(R.id.approvalStatus);
        TextView productName = layout.findViewById(R.id.productName);
        // No action, no status or REJECTED in any letter case leaves the button enabled so a new
        // review can be written; PENDING shows the pending text and APPROVED clears it.
        if(mChallengeDto.getAction() != null && mChallengeDto.getAction().approvedStatus != null && !mChallengeDto.getAction().approvedStatus.equalsIgnoreCase("REJECTED")){
            String approved = mChallengeDto.getAction().approvedStatus;
            approvalStatus.setVisibility(View.VISIBLE);
            if(approved.equalsIgnoreCase("PENDING")){
                approvalStatus.setText(R.string.sns_approval_pending);
            }

            if(approved.equalsIgnoreCase("APPROVED")){
                approvalStatus.setText("");
            }

            // A disabled view delivers no clicks, so the listener set below only fires while the
            // button stays enabled.
            reviewButton.setEnabled(false);
            reviewButton.setFocusable(false);
            reviewButton.setFocusableInTouchMode(false);

        }

        reviewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mProductDto != null){
                    HashMap<String, String> postMaps = new HashMap<>();
                    postMaps.put("id", mProductDto.getId());
                    postMaps.put("challengeId", mChallengeDto.getId());

                    // The current activity is finished right after launching, so going back from
                    // the review screen does not return here.
                    DeepLinkHandler.openActivity("product_reviews/pjapp.action.show.PRODUCT_REVIEWS", postMaps, mActivity.get());
                    mActivity.get().finish();
                }
            }
        });

        if(mProductDto != null){
            // Only the first image is loaded, and only if the list is non-empty; its path goes
            // through RequestHelper.getImagePath before Glide fetches it.
            if (mProductDto.getImageArray() != null && !mProductDto.getImageArray().isEmpty()) {
                String mainImage = mProductDto.getImageArray().get(0);
                Glide.with(productImage.getContext())
                        .load(RequestHelper.getImagePath(mainImage, true))
                        .into(productImage);
            }

            productName.setText(mProductDto.getName());
        }


    }

}
