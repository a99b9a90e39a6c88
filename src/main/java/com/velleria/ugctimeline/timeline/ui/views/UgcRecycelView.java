/*
 * RecyclerView that keeps its StaggeredGridLayoutManager's scroll state in a field across detach
 * and reattach. onDetachedFromWindow saves the state, and a caller later asks
 * restoreStateIfPossible to apply it. State only lives as long as this view object, and other
 * layout managers are ignored.
 */
package com.velleria.ugctimeline.timeline.ui.views;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class UgcRecycelView extends RecyclerView {
  private Parcelable mSavedInstance;
  public UgcRecycelView(@NonNull Context context) {
    super(context);
  }

  public UgcRecycelView(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public UgcRecycelView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected void onDetachedFromWindow() {
    // Saving before the superclass detaches captures positions while the layout manager still
    // holds them.
    saveInstance();
    super.onDetachedFromWindow();
  }

  /**
   * Call this after the layout manager and data are in place; errors from restoring are printed,
   * not thrown.
   */
  public void restoreStateIfPossible(){
    if(getLayoutManager() instanceof StaggeredGridLayoutManager){
      StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) getLayoutManager();
      if(mSavedInstance != null) {
        try {
          layoutManager.onRestoreInstanceState(mSavedInstance);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }
  public void saveInstance() {
    if(getLayoutManager() instanceof  StaggeredGridLayoutManager){
      StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) getLayoutManager();
      mSavedInstance = layoutManager.onSaveInstanceState();
    }
  }
}
