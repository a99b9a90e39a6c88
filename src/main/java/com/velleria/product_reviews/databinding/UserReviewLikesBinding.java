/*
 * Binds the user_review_likes layout, a LinearLayout root, to seven required children: two
 * ImageViews, two TextViews, two LinearLayouts and a RelativeLayout. Each inflate overload ends in
 * bind, which fetches the ids in declaration order. bind returns a binding holding every
 * reference, or throws a NullPointerException with the resource name of the first missing id.
 * Unlike UserReviewLikes2Binding, this one binds a RelativeLayout and has no rating bar.
 */
package com.velleria.product_reviews.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velleria.product_reviews.R;

public final class UserReviewLikesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView commentInfoImage;

  @NonNull
  public final RelativeLayout commentInput;

  @NonNull
  public final TextView commentsCountText;

  @NonNull
  public final LinearLayout commentsInfo;

  @NonNull
  public final ImageView likeImageView;

  @NonNull
  public final LinearLayout likeInfoLayout;

  @NonNull
  public final TextView likesCountText;

  /**
   * Reached only from bind, and the fields are final, so every field is non-null for the life of
   * the object.
   */
  private UserReviewLikesBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView commentInfoImage, @NonNull RelativeLayout commentInput,
      @NonNull TextView commentsCountText, @NonNull LinearLayout commentsInfo,
      @NonNull ImageView likeImageView, @NonNull LinearLayout likeInfoLayout,
      @NonNull TextView likesCountText) {
    this.rootView = rootView;
    this.commentInfoImage = commentInfoImage;
    this.commentInput = commentInput;
    this.commentsCountText = commentsCountText;
    this.commentsInfo = commentsInfo;
    this.likeImageView = likeImageView;
    this.likeInfoLayout = likeInfoLayout;
    this.likesCountText = likesCountText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserReviewLikesBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root is created without container-derived layout params and left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserReviewLikesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and attaching by hand keeps bind's argument the inflated root. A true
    // attachToParent with a null parent throws at addView.
    View root = inflater.inflate(R.layout.user_review_likes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserReviewLikesBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in "id".
    int id;
    missingId: {
      id = R.id.commentInfoImage;
      ImageView commentInfoImage = ViewBindings.findChildViewById(rootView, id);
      if (commentInfoImage == null) {
        break missingId;
      }

      id = R.id.commentInput;
      // commentInput is typed RelativeLayout; if the view with this id is some other type, the
      // generic lookup's assignment throws ClassCastException.
      RelativeLayout commentInput = ViewBindings.findChildViewById(rootView, id);
      if (commentInput == null) {
        break missingId;
      }

      id = R.id.commentsCountText;
      TextView commentsCountText = ViewBindings.findChildViewById(rootView, id);
      if (commentsCountText == null) {
        break missingId;
      }

      id = R.id.commentsInfo;
      LinearLayout commentsInfo = ViewBindings.findChildViewById(rootView, id);
      if (commentsInfo == null) {
        break missingId;
      }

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

      // All seven lookups succeeded; the cast requires a LinearLayout root.
      return new UserReviewLikesBinding((LinearLayout) rootView, commentInfoImage, commentInput,
          commentsCountText, commentsInfo, likeImageView, likeInfoLayout, likesCountText);
    }
    // getResourceName turns the stored id into its full resource name for the message. For
    // example, a missing likesCountText, the last check, is reported only after the six checks
    // before it have passed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
