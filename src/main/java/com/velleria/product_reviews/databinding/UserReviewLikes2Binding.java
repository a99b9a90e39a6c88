/*
 * Binds the user_review_likes2 layout, a LinearLayout root, to seven required children: two
 * ImageViews, two TextViews, two LinearLayouts and a MaterialRatingBar. inflate feeds the root to
 * bind, which resolves the ids in declaration order. bind either returns the binding or throws a
 * NullPointerException naming the first missing id. Nothing here sets counts or ratings, so the
 * fields are plain references for callers to update.
 */
package com.velleria.product_reviews.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velleria.product_reviews.R;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public final class UserReviewLikes2Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView commentInfoImage;

  @NonNull
  public final TextView commentsCountText;

  @NonNull
  public final LinearLayout commentsinfoLayout;

  @NonNull
  public final ImageView likeImageView;

  @NonNull
  public final LinearLayout likeInfoLayout;

  @NonNull
  public final TextView likesCountText;

  @NonNull
  public final MaterialRatingBar ratingBar;

  /**
   * Only bind calls this, after every lookup has returned a non-null view.
   */
  private UserReviewLikes2Binding(@NonNull LinearLayout rootView,
      @NonNull ImageView commentInfoImage, @NonNull TextView commentsCountText,
      @NonNull LinearLayout commentsinfoLayout, @NonNull ImageView likeImageView,
      @NonNull LinearLayout likeInfoLayout, @NonNull TextView likesCountText,
      @NonNull MaterialRatingBar ratingBar) {
    this.rootView = rootView;
    this.commentInfoImage = commentInfoImage;
    this.commentsCountText = commentsCountText;
    this.commentsinfoLayout = commentsinfoLayout;
    this.likeImageView = likeImageView;
    this.likeInfoLayout = likeInfoLayout;
    this.likesCountText = likesCountText;
    this.ratingBar = ratingBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserReviewLikes2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserReviewLikes2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated against parent for its layout params, but the inflater does not
    // attach it. addView does the attaching so that bind receives the new root, and it needs
    // parent non-null when the flag is true.
    View root = inflater.inflate(R.layout.user_review_likes2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserReviewLikes2Binding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in "id".
    int id;
    missingId: {
      id = R.id.commentInfoImage;
      ImageView commentInfoImage = ViewBindings.findChildViewById(rootView, id);
      if (commentInfoImage == null) {
        break missingId;
      }

      id = R.id.commentsCountText;
      TextView commentsCountText = ViewBindings.findChildViewById(rootView, id);
      if (commentsCountText == null) {
        break missingId;
      }

      id = R.id.commentsinfoLayout;
      LinearLayout commentsinfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (commentsinfoLayout == null) {
        break missingId;
      }

      // likeImageView also appears in ReviewDetailToolbarBinding. The lookup searches only below
      // this binding's root, so each binding gets the view from its own tree.
      id = R.id.likeImageView;
      ImageView likeImageView = ViewBindings.findChildViewById(rootView, id);
      if (likeImageView == null) {
        break missingId;
      }

      id = R.id.likeInfoLayout;
      LinearLayout likeInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (likeInfoLayout == null) {
        break missingId;
      }

      id = R.id.likesCountText;
      TextView likesCountText = ViewBindings.findChildViewById(rootView, id);
      if (likesCountText == null) {
        break missingId;
      }

      id = R.id.ratingBar;
      MaterialRatingBar ratingBar = ViewBindings.findChildViewById(rootView, id);
      if (ratingBar == null) {
        break missingId;
      }

      // The root must be a LinearLayout; otherwise the cast throws ClassCastException after all
      // seven views were found.
      return new UserReviewLikes2Binding((LinearLayout) rootView, commentInfoImage,
          commentsCountText, commentsinfoLayout, likeImageView, likeInfoLayout, likesCountText,
          ratingBar);
    }
    // Example: if commentsCountText and ratingBar are both missing, the sequence stops at
    // commentsCountText, the second check, and that name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
