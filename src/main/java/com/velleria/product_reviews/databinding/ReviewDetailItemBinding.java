/*
 * Holds typed references to the views of the review_detail_item layout under a LinearLayout root:
 * an image RecyclerView, a MaterialRatingBar, a report container, the review date, username and
 * review text, and the user avatar with its card. Both inflate methods end in bind, which looks up
 * each of the eight children by id in declaration order. A missing child ends the search and
 * raises a NullPointerException naming it; otherwise the private constructor stores all of them.
 * The fields are final and non-null, so one binding stays tied to one inflated view tree.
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
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velleria.product_reviews.R;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public final class ReviewDetailItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView imageCollection;

  @NonNull
  public final MaterialRatingBar ratingBar;

  @NonNull
  public final LinearLayout reportView;

  @NonNull
  public final TextView reviewdate;

  @NonNull
  public final ImageView userAvatar;

  @NonNull
  public final CardView userAvatarCard;

  @NonNull
  public final TextView userReviewText;

  @NonNull
  public final TextView username;

  private ReviewDetailItemBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView imageCollection, @NonNull MaterialRatingBar ratingBar,
      @NonNull LinearLayout reportView, @NonNull TextView reviewdate,
      @NonNull ImageView userAvatar, @NonNull CardView userAvatarCard,
      @NonNull TextView userReviewText, @NonNull TextView username) {
    this.rootView = rootView;
    this.imageCollection = imageCollection;
    this.ratingBar = ratingBar;
    this.reportView = reportView;
    this.reviewdate = reviewdate;
    this.userAvatar = userAvatar;
    this.userAvatarCard = userAvatarCard;
    this.userReviewText = userReviewText;
    this.username = username;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReviewDetailItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and does not attach, so the caller places getRoot() into its own container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReviewDetailItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false and adding afterwards means root is the layout's own
    // LinearLayout in both branches, which bind needs for its cast and its child lookups.
    View root = inflater.inflate(R.layout.review_detail_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReviewDetailItemBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its id.
    int id;
    // Each step first sets id, then looks it up, so when a break leaves the block, id names the
    // failed view. For example, if ratingBar is absent, the message names ratingBar and the six
    // later lookups are never made.
    missingId: {
      id = R.id.imageCollection;
      RecyclerView imageCollection = ViewBindings.findChildViewById(rootView, id);
      if (imageCollection == null) {
        break missingId;
      }

      id = R.id.ratingBar;
      MaterialRatingBar ratingBar = ViewBindings.findChildViewById(rootView, id);
      if (ratingBar == null) {
        break missingId;
      }

      id = R.id.reportView;
      LinearLayout reportView = ViewBindings.findChildViewById(rootView, id);
      if (reportView == null) {
        break missingId;
      }

      id = R.id.reviewdate;
      TextView reviewdate = ViewBindings.findChildViewById(rootView, id);
      if (reviewdate == null) {
        break missingId;
      }

      id = R.id.userAvatar;
      ImageView userAvatar = ViewBindings.findChildViewById(rootView, id);
      if (userAvatar == null) {
        break missingId;
      }

      id = R.id.userAvatarCard;
      CardView userAvatarCard = ViewBindings.findChildViewById(rootView, id);
      if (userAvatarCard == null) {
        break missingId;
      }

      id = R.id.userReviewText;
      TextView userReviewText = ViewBindings.findChildViewById(rootView, id);
      if (userReviewText == null) {
        break missingId;
      }

      id = R.id.username;
      TextView username = ViewBindings.findChildViewById(rootView, id);
      if (username == null) {
        break missingId;
      }

      return new ReviewDetailItemBinding((LinearLayout) rootView, imageCollection, ratingBar,
          reportView, reviewdate, userAvatar, userAvatarCard, userReviewText, username);
    }
    // A missing child surfaces as a NullPointerException whose message carries the resource name
    // from getResourceName, such as the name of reviewdate when that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
