/*
 * Binds the product_review_fragment layout, rooted in a ConstraintLayout, to two
 * FloatingActionButtons, a RecyclerView, a ShimmerFrameLayout, a RelativeLayout and a nested
 * ProductReviewToolbarBinding. inflate builds the tree and calls bind, which looks up each child
 * in turn. Once the toolbar view is found, bind passes it to ProductReviewToolbarBinding.bind so
 * that its own children are bound too. The constructor runs only after every lookup has produced a
 * value, and the first absent ID is reported by name.
 */
package com.velleria.product_reviews.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.velleria.product_reviews.R;

public final class ProductReviewFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FloatingActionButton addReviewButton;

  @NonNull
  public final FloatingActionButton editReview;

  @NonNull
  public final RecyclerView listView;

  @NonNull
  public final ShimmerFrameLayout shimmerView;

  /**
   * This is not a view but a nested binding over the view found under R.id.toolbar; the toolbar's
   * children are reached through this object.
   */
  @NonNull
  public final ProductReviewToolbarBinding toolbar;

  @NonNull
  public final RelativeLayout userImageFragment;

  private ProductReviewFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull FloatingActionButton addReviewButton, @NonNull FloatingActionButton editReview,
      @NonNull RecyclerView listView, @NonNull ShimmerFrameLayout shimmerView,
      @NonNull ProductReviewToolbarBinding toolbar, @NonNull RelativeLayout userImageFragment) {
    this.rootView = rootView;
    this.addReviewButton = addReviewButton;
    this.editReview = editReview;
    this.listView = listView;
    this.shimmerView = shimmerView;
    this.toolbar = toolbar;
    this.userImageFragment = userImageFragment;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProductReviewFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProductReviewFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing attachToParent true with a null parent fails at addView with a NullPointerException.
    View root = inflater.inflate(R.layout.product_review_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProductReviewFragmentBinding bind(@NonNull View rootView) {
    // The first missing view breaks out and its ID is reported.
    int id;
    missingId: {
      id = R.id.addReviewButton;
      FloatingActionButton addReviewButton = ViewBindings.findChildViewById(rootView, id);
      if (addReviewButton == null) {
        break missingId;
      }

      id = R.id.editReview;
      FloatingActionButton editReview = ViewBindings.findChildViewById(rootView, id);
      if (editReview == null) {
        break missingId;
      }

      id = R.id.listView;
      RecyclerView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.shimmerView;
      ShimmerFrameLayout shimmerView = ViewBindings.findChildViewById(rootView, id);
      if (shimmerView == null) {
        break missingId;
      }

      // The toolbar is first found as a plain View, since its concrete type is handled by the
      // nested binding.
      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // This call runs before userImageFragment is looked up, so anything thrown by the nested
      // bind surfaces ahead of a missing userImageFragment.
      ProductReviewToolbarBinding binding_toolbar = ProductReviewToolbarBinding.bind(toolbar);

      id = R.id.userImageFragment;
      RelativeLayout userImageFragment = ViewBindings.findChildViewById(rootView, id);
      if (userImageFragment == null) {
        break missingId;
      }

      // The constructor receives binding_toolbar, not the raw toolbar view.
      return new ProductReviewFragmentBinding((ConstraintLayout) rootView, addReviewButton,
          editReview, listView, shimmerView, binding_toolbar, userImageFragment);
    }
    // When the break came from the toolbar lookup, id is R.id.toolbar; exceptions thrown inside
    // the nested bind never reach this line.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
