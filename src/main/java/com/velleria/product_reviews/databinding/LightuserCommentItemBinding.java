/*
 * Binds the lightuser_comment_item layout, a LinearLayout root holding one TextView, to typed
 * fields. The inflate overloads build the view tree and pass it to bind. bind looks up the child
 * by ID and is the only caller of the private constructor, so a returned object always holds both
 * views.
 */
package com.velleria.product_reviews.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velleria.product_reviews.R;

public final class LightuserCommentItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView userComment;

  private LightuserCommentItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView userComment) {
    this.rootView = rootView;
    this.userComment = userComment;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LightuserCommentItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LightuserCommentItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // This always inflates with false and attaches by hand afterwards; parent still supplies
    // layout params, and passing attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.lightuser_comment_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LightuserCommentItemBinding bind(@NonNull View rootView) {
    // The first missing view breaks out and its ID is reported.
    int id;
    missingId: {
      id = R.id.userComment;
      // The lookup searches the views below rootView but never matches rootView itself.
      TextView userComment = ViewBindings.findChildViewById(rootView, id);
      if (userComment == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the given root is not a LinearLayout.
      return new LightuserCommentItemBinding((LinearLayout) rootView, userComment);
    }
    // Reached only through the break, so id still holds the ID that failed; the resource name
    // comes back in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
