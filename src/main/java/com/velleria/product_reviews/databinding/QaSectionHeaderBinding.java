/*
 * Binds the qa_section_header layout, which exposes no child views by id, so the binding holds
 * only its ConstraintLayout root. inflate creates the layout and passes the root to bind, which
 * checks it and wraps it.
 */
package com.velleria.product_reviews.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.velleria.product_reviews.R;

public final class QaSectionHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private QaSectionHeaderBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QaSectionHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QaSectionHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.qa_section_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QaSectionHeaderBinding bind(@NonNull View rootView) {
    // With no child lookups here that would fail on a null root, a null argument is rejected
    // explicitly, with the parameter name as the message.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new QaSectionHeaderBinding((ConstraintLayout) rootView);
  }
}
