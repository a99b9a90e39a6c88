/*
 * Maps the post_review_fragment layout onto a binding with an EditText, a RecyclerView, a
 * NestedScrollView and a TextView under a LinearLayout root. Callers either inflate, which builds
 * the tree and hands it to bind, or call bind on an existing tree. bind checks the four children
 * in a fixed order and constructs the object only when every one is found; otherwise it throws
 * naming the first absent ID.
 */
package com.velleria.product_reviews.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velleria.product_reviews.R;

public final class PostReviewFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText commentInput;

  @NonNull
  public final RecyclerView postImageCollection;

  @NonNull
  public final NestedScrollView postReviewRoot;

  @NonNull
  public final TextView textCounter;

  /**
   * Private so that bind is the only caller, which keeps every field non-null.
   */
  private PostReviewFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull EditText commentInput, @NonNull RecyclerView postImageCollection,
      @NonNull NestedScrollView postReviewRoot, @NonNull TextView textCounter) {
    this.rootView = rootView;
    this.commentInput = commentInput;
    this.postImageCollection = postImageCollection;
    this.postReviewRoot = postReviewRoot;
    this.textCounter = textCounter;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PostReviewFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PostReviewFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here avoids attaching twice, since attachment, when asked for, happens on the
    // next lines.
    View root = inflater.inflate(R.layout.post_review_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PostReviewFragmentBinding bind(@NonNull View rootView) {
    // The first missing view breaks out and its ID is reported.
    int id;
    missingId: {
      // Each step assigns id before its lookup, so a break leaves id naming exactly the view that
      // was not found.
      id = R.id.commentInput;
      EditText commentInput = ViewBindings.findChildViewById(rootView, id);
      if (commentInput == null) {
        break missingId;
      }

      // Example: if commentInput is found but this lookup returns null, the exception names
      // postImageCollection and textCounter is never looked up.
      id = R.id.postImageCollection;
      RecyclerView postImageCollection = ViewBindings.findChildViewById(rootView, id);
      if (postImageCollection == null) {
        break missingId;
      }

      // postReviewRoot is found as a descendant, so it sits inside the LinearLayout root rather
      // than being the root.
      id = R.id.postReviewRoot;
      NestedScrollView postReviewRoot = ViewBindings.findChildViewById(rootView, id);
      if (postReviewRoot == null) {
        break missingId;
      }

      id = R.id.textCounter;
      TextView textCounter = ViewBindings.findChildViewById(rootView, id);
      if (textCounter == null) {
        break missingId;
      }

      return new PostReviewFragmentBinding((LinearLayout) rootView, commentInput,
          postImageCollection, postReviewRoot, textCounter);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
