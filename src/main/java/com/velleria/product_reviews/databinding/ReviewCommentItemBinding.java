/*
 * Gives typed handles to the eight views of the review_comment_item layout under a LinearLayout
 * root: the avatar card and image, user name, comment text, like image and its wrapper, the likes
 * count text and a report action sheet container. inflate builds the view tree and always passes
 * it to bind, and bind can also be used alone on a tree inflated elsewhere. bind checks the
 * children one by one in a fixed order. It either throws for the first absent one or returns a
 * binding whose fields are all non-null, so code using it needs no null checks.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velleria.product_reviews.R;

public final class ReviewCommentItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView avatarCard;

  @NonNull
  public final ImageView commentLikeImage;

  @NonNull
  public final LinearLayout commentLikeWrapper;

  @NonNull
  public final LinearLayout commentReportActionSheet;

  @NonNull
  public final TextView commentText;

  @NonNull
  public final TextView likesCountText;

  @NonNull
  public final ImageView userAvatar;

  @NonNull
  public final TextView userName;

  /**
   * Private, so instances come only from bind, after every child lookup has returned a view.
   */
  private ReviewCommentItemBinding(@NonNull LinearLayout rootView, @NonNull CardView avatarCard,
      @NonNull ImageView commentLikeImage, @NonNull LinearLayout commentLikeWrapper,
      @NonNull LinearLayout commentReportActionSheet, @NonNull TextView commentText,
      @NonNull TextView likesCountText, @NonNull ImageView userAvatar, @NonNull TextView userName) {
    this.rootView = rootView;
    this.avatarCard = avatarCard;
    this.commentLikeImage = commentLikeImage;
    this.commentLikeWrapper = commentLikeWrapper;
    this.commentReportActionSheet = commentReportActionSheet;
    this.commentText = commentText;
    this.likesCountText = likesCountText;
    this.userAvatar = userAvatar;
    this.userName = userName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReviewCommentItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the returned root has no layout params from a container and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReviewCommentItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.review_comment_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReviewCommentItemBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its id.
    int id;
    // The labelled block serves as an early exit: each break jumps past the return to the code
    // that throws, carrying the id of the view that was not found. Of eight lookups, a layout
    // lacking both commentText and userName reports commentText, the earlier of the two.
    missingId: {
      id = R.id.avatarCard;
      CardView avatarCard = ViewBindings.findChildViewById(rootView, id);
      if (avatarCard == null) {
        break missingId;
      }

      id = R.id.commentLikeImage;
      ImageView commentLikeImage = ViewBindings.findChildViewById(rootView, id);
      if (commentLikeImage == null) {
        break missingId;
      }

      id = R.id.commentLikeWrapper;
      LinearLayout commentLikeWrapper = ViewBindings.findChildViewById(rootView, id);
      if (commentLikeWrapper == null) {
        break missingId;
      }

      id = R.id.commentReportActionSheet;
      LinearLayout commentReportActionSheet = ViewBindings.findChildViewById(rootView, id);
      if (commentReportActionSheet == null) {
        break missingId;
      }

      id = R.id.commentText;
      TextView commentText = ViewBindings.findChildViewById(rootView, id);
      if (commentText == null) {
        break missingId;
      }

      id = R.id.likesCountText;
      TextView likesCountText = ViewBindings.findChildViewById(rootView, id);
      if (likesCountText == null) {
        break missingId;
      }

      id = R.id.userAvatar;
      ImageView userAvatar = ViewBindings.findChildViewById(rootView, id);
      if (userAvatar == null) {
        break missingId;
      }

      id = R.id.userName;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      return new ReviewCommentItemBinding((LinearLayout) rootView, avatarCard, commentLikeImage,
          commentLikeWrapper, commentReportActionSheet, commentText, likesCountText, userAvatar,
          userName);
    }
    // getResourceName gives the id's resource name in package:type/entry form, so the message
    // names the view rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
