/*
 * Binds the user_review_item layout, a LinearLayout root, to ten typed child views: TextViews, an
 * ImageView inside a CardView, a MaterialRatingBar from an external library, a RecyclerView and
 * two LinearLayout containers. inflate turns the layout into a view tree and passes its root to
 * bind. bind checks each id in declaration order and stops at the first one that is absent. The
 * resulting object only caches these references and sets no content on them.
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

public final class UserReviewItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout commentslist;

  @NonNull
  public final RecyclerView imageCollection;

  @NonNull
  public final MaterialRatingBar ratingBar;

  @NonNull
  public final LinearLayout reportActionSheet;

  @NonNull
  public final TextView reportView;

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

  /**
   * Callers cannot construct this directly; bind is the only path, and it passes every reference
   * non-null.
   */
  private UserReviewItemBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout commentslist, @NonNull RecyclerView imageCollection,
      @NonNull MaterialRatingBar ratingBar, @NonNull LinearLayout reportActionSheet,
      @NonNull TextView reportView, @NonNull TextView reviewdate, @NonNull ImageView userAvatar,
      @NonNull CardView userAvatarCard, @NonNull TextView userReviewText,
      @NonNull TextView username) {
    this.rootView = rootView;
    this.commentslist = commentslist;
    this.imageCollection = imageCollection;
    this.ratingBar = ratingBar;
    this.reportActionSheet = reportActionSheet;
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
  public static UserReviewItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating with no parent and no attachment, so the root has no parent-derived
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserReviewItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is handled by addView afterwards so that the returned binding's root is the
    // inflated LinearLayout. A true flag requires a non-null parent.
    View root = inflater.inflate(R.layout.user_review_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserReviewItemBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in "id".
    int id;
    missingId: {
      id = R.id.commentslist;
      LinearLayout commentslist = ViewBindings.findChildViewById(rootView, id);
      if (commentslist == null) {
        break missingId;
      }

      id = R.id.imageCollection;
      // imageCollection is a RecyclerView that the binding only exposes; this binding sets no
      // adapter or layout manager on it.
      RecyclerView imageCollection = ViewBindings.findChildViewById(rootView, id);
      if (imageCollection == null) {
        break missingId;
      }

      id = R.id.ratingBar;
      // The lookup is generic, so the found view is used as a MaterialRatingBar. A view of another
      // type carrying this id would throw ClassCastException at this assignment.
      MaterialRatingBar ratingBar = ViewBindings.findChildViewById(rootView, id);
      if (ratingBar == null) {
        break missingId;
      }

      id = R.id.reportActionSheet;
      LinearLayout reportActionSheet = ViewBindings.findChildViewById(rootView, id);
      if (reportActionSheet == null) {
        break missingId;
      }

      id = R.id.reportView;
      TextView reportView = ViewBindings.findChildViewById(rootView, id);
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

      // Reached only when all ten lookups succeeded; the root must be a LinearLayout for this
      // cast.
      return new UserReviewItemBinding((LinearLayout) rootView, commentslist, imageCollection,
          ratingBar, reportActionSheet, reportView, reviewdate, userAvatar, userAvatarCard,
          userReviewText, username);
    }
    // Example: if only username is absent, nine lookups pass, the last check breaks, and the
    // message ends with username's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
