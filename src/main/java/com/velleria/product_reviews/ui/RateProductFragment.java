/*
 * Lets the user pick a star rating for a product held in an activity-scoped PostReviewViewModel,
 * and shows the product's first image and name above the rating bar. Each rating change is written
 * to the view model and turns the submit button on or off. The submit button asks the hosting
 * activity to move on through IReviewNavigator. The fragment also observes the view model's
 * PostReviewDto, so a stored rating is put back on the bar when the view is created again.
 */
package com.velleria.product_reviews.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.velleria.product_review_api.dto.PostReviewDto;
import com.velleria.product_review_api.dto.ProductDetailParcel;
import com.velleria.product_reviews.IReviewNavigator;
import com.velleria.product_reviews.R;
import com.velleria.product_reviews.viewmodel.PostReviewViewModel;
import com.velleria.shared_lib.api.RequestHelper;

public class RateProductFragment extends Fragment {
    private PostReviewViewModel postReviewViewModel;
    private RelativeLayout submitReviewBtn;
    private ImageView productImage;
    private TextView productName;
    private RatingBar ratingBar;

    public RateProductFragment() {

    }

    /**
     * Creates a new instance of this fragment with an empty arguments bundle.
     * The parameters are not used.
     *
     * @return A new instance of fragment RateProductFragment.
     */
    public static RateProductFragment newInstance(String param1, String param2) {
        RateProductFragment fragment = new RateProductFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_rate_product, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The provider is built from the activity, so every fragment of that activity gets the
        // same PostReviewViewModel and sees the same product and rating. This needs the fragment
        // to be attached at this point.
        this.postReviewViewModel = new ViewModelProvider(this.getActivity()).get(PostReviewViewModel.class);

        ViewGroup navBackButton = view.findViewById(R.id.navBack);
        navBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        this.productImage = view.findViewById(R.id.productImage);
        this.productName = view.findViewById(R.id.productName);
        this.ratingBar = view.findViewById(R.id.ratingBar);
        this.submitReviewBtn = view.findViewById(R.id.submitReviewBtn);
        this.ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // The two comparisons together mean rating >= 0.5, because Float.compare(0.5f, r)
                // is -1 when r is larger and 0 when they are equal. A rating of 0 gives 1, so the
                // button is dimmed to half alpha and disabled; a rating of 0.5 or more makes it
                // opaque and enabled.
                if (Float.compare(0.5f, rating) == -1 || Float.compare(0.5f, rating) == 0) {
                    submitReviewBtn.setAlpha(1);
                    submitReviewBtn.setEnabled(true);
                } else {
                    submitReviewBtn.setAlpha(0.5f);
                    submitReviewBtn.setEnabled(false);
                }
                // The rating is stored in every case, even below the threshold, so the view model
                // follows the bar.
                postReviewViewModel.setRating(rating);
            }
        });

        this.submitReviewBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host activity must implement IReviewNavigator; with any other host, the
                // click fails with a ClassCastException.
                IReviewNavigator navigator = (IReviewNavigator) getActivity();
                navigator.navPostReview();
            }
        });

        // With no parcel in the view model, the image and name keep whatever the layout shows.
        ProductDetailParcel detailDto = postReviewViewModel.getProductDetailParcel();
        if (detailDto != null) {
            // Only the first image is shown; nothing is loaded when the image list is empty.
            if (!detailDto.getImages().isEmpty()) {
                Glide.with(getContext()).load(RequestHelper.getImagePath(detailDto.getImages().get(0), true)).into(this.productImage);
            }
            this.productName.setText(detailDto.getName());
        }

        // Observing with the view's lifecycle as owner removes this observer when this fragment's
        // view is destroyed.
        postReviewViewModel.getPostReviewDto().observe(getViewLifecycleOwner(), new Observer<PostReviewDto>() {
            @Override
            public void onChanged(@Nullable PostReviewDto postReviewDto) {
                // The observer expects a non-null PostReviewDto with a non-null boxed rating,
                // which is unboxed for the bar.
                ratingBar.setRating(postReviewDto.getRating());
                // Uses the same 0.5 threshold as the rating listener, but sets only the enabled
                // state and leaves the alpha unchanged.
                boolean allowSubmit = postReviewDto.getRating().compareTo(0.5f) >= 0;
                submitReviewBtn.setEnabled(allowSubmit);
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears this fragment's own ViewModelStore. The activity-scoped PostReviewViewModel lives
        // in the activity's store and is not touched.
        this.getViewModelStore().clear();

    }
}
