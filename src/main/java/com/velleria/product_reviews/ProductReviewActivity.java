/*
 * Shows the review fragment for one product, taking the product id and an optional challenge id
 * from either a deep-link URI or plain extras. The challenge id is recorded through
 * ChallengeStorage before the fragment is added. reloadReviews restarts the activity with the same
 * ids passed as extras, which is why onCreate also reads extras.
 */
package com.velleria.product_reviews;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.velleria.local_storage.ChallengeStorage;
import com.velleria.product_reviews.ui.ProductReviewFragment;

public class ProductReviewActivity extends AppCompatActivity implements ProductReviewFragment.ReviewHandler {

    String mProductId = "", challengeId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);
        setContentView(R.layout.activity_product_review);

        ProductReviewFragment reviewFragment = new ProductReviewFragment();
        Bundle bundle = new Bundle();
        // A data URI takes precedence over extras; a missing parameter or extra leaves the value
        // null.
        if(getIntent().getData() != null) {
            mProductId = getIntent().getData().getQueryParameter("id");
            challengeId = getIntent().getData().getQueryParameter("challengeId");
        }else {
            mProductId = getIntent().getStringExtra("id");
            challengeId = getIntent().getStringExtra("challengeId");
        }

        // challengeId is null here when neither source supplied one.
        ChallengeStorage.setAttemptedChallenge(challengeId, this);

        // Only the product id reaches the fragment; the challenge id stays in this activity.
        bundle.putString("id",mProductId);
        reviewFragment.setArguments(bundle);

        getSupportFragmentManager().beginTransaction().replace(R.id.productReviewFragment, reviewFragment,"productReviewFragment").commit();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("id", mProductId);
        outState.putString("challengeId", challengeId);
    }


    @Override
    public void reloadReviews() {
        Intent intent = new Intent(this, ProductReviewActivity.class);
        intent.putExtra("id", mProductId);
        intent.putExtra("challengeId", challengeId);

        // Finishing and restarting with both transitions set to zero makes the reload look like an
        // in-place refresh instead of a new screen.
        finish();
        overridePendingTransition(0, 0);
        startActivity(intent);
        overridePendingTransition(0, 0);

    }

}
