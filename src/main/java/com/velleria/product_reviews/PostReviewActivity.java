/*
 * Hosts the rating and review-writing screens in one fragment container, seeding a shared view
 * model from intent extras before the first fragment appears. Both extras arrive as JSON strings
 * parsed with Gson, and either may be absent. The rating fragment is shown first with replace, and
 * the navigator callbacks stack later fragments on top with add, so Back returns to the previous
 * screen.
 */
package com.velleria.product_reviews;

import android.os.Bundle;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.google.gson.Gson;
import com.velleria.product_review_api.dto.PostReviewDto;
import com.velleria.product_review_api.dto.ProductDetailParcel;
import com.velleria.product_reviews.ui.PostReviewFragment;
import com.velleria.product_reviews.ui.RateProductFragment;
import com.velleria.product_reviews.viewmodel.PostReviewViewModel;

public class PostReviewActivity extends AppCompatActivity implements IReviewNavigator{

    private PostReviewViewModel mViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window feature must be requested before setContentView, or Android throws.
        getWindow().requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);
        setContentView(R.layout.activity_product_review);

        // Scoped to this activity, so any fragment that asks for this view model class through its
        // host activity gets this same instance.
        mViewModel = new ViewModelProvider(PostReviewActivity.this).get(PostReviewViewModel.class);


        // The extra key is the parcel's simple class name; without the extra, no parcel is set.
        if(getIntent().hasExtra(ProductDetailParcel.class.getSimpleName())) {
            ProductDetailParcel productDetailParcel = new Gson().fromJson(getIntent().getStringExtra(ProductDetailParcel.class.getSimpleName()),  ProductDetailParcel.class);
            mViewModel.setProductDetailParcel(productDetailParcel);
        }

        // Parsed the same way as the product parcel, but only when a review is passed.
        if(getIntent().hasExtra("userReview")) {
            PostReviewDto reviewDto = new Gson().fromJson(getIntent().getStringExtra("userReview"),  PostReviewDto.class);
            mViewModel.setPostReviewDto(reviewDto);
        }

        RateProductFragment rateProductFragment = new RateProductFragment();
        // Replace rather than add, so this first screen sits alone in the container and has no
        // back-stack entry.
        getSupportFragmentManager().beginTransaction().replace(R.id.productReviewFragment, rateProductFragment).commit();
    }



    @Override
    public void navPostReview() {
        PostReviewFragment postReviewFragment = new PostReviewFragment();
        // add stacks the new fragment over the current one, and the back-stack entry lets Back pop
        // it off again.
        getSupportFragmentManager().beginTransaction().add(R.id.productReviewFragment, postReviewFragment).addToBackStack("PostReviewFragment").commit();
    }

    @Override
    public void navRateView() {
        RateProductFragment rateProductFragment = new RateProductFragment();
        // Same stacking as navPostReview, so repeated calls pile up rating screens that Back
        // removes one at a time.
        getSupportFragmentManager().beginTransaction().add(R.id.productReviewFragment, rateProductFragment).addToBackStack("RateProductFragment").commit();
    }


}
