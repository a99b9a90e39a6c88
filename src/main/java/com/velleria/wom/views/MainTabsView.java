/*
 * Custom bottom tab bar. It inflates R.layout.main_tabs, restyles the tab buttons found by id
 * tags, and reports clicks on non-current tabs to an OnTabClickListener. It also shows a numeric
 * badge on the profile tab. A switch button toggles a panel by swinging it 180 degrees about its
 * bottom centre while turning the switch 45 degrees; the toggle state is kept in the button's tag
 * (0 hidden, 1 shown). setupRotatingHandler must run with the host layout before the switch is
 * used, because the panel view is only assigned there. It also installs a layout callback that
 * shrinks the host's rootLayout by this bar's height.
 */
package com.velleria.wom.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.velleria.sharedapi.challenges.dto.PendingChallengesDto;
import com.velleria.wom.R;
import com.velleria.wom.RootFragment;

@Deprecated
public class MainTabsView extends FrameLayout {

  /**
   * Captured from the home tab in setupViews; setActiveTab restores the previously active button
   * to this colour and typeface.
   */
  private ColorStateList defaultTextColor;
  private Typeface defaultTypeface;

  private ViewGroup rotatingTabView;

  /**
   * Its tag holds the toggle state. setupRotatingHandler reassigns it to the view found in the
   * host layout.
   */
  private ViewGroup tabMenuSwitchBtn;

  private CardView mRoundedCardView;
  private CardView profileTabIndicator;

  private ImageView postUgcView;

  private OnLayoutChangedListener layoutChangedListener;
  /**
   * Empty until setupViews activates the home tab. A click on the button whose tag equals this
   * value is ignored.
   */
  private String currentTab = "";

  private OnTabClickListener mOnTabClickListener;

  public MainTabsView(@NonNull Context mContext) {
    super(mContext);
  }

  public MainTabsView(
      @NonNull Context context,
      @Nullable AttributeSet attributeSet) {
    super(context, attributeSet);
    setupViews();
  }

  public MainTabsView(
      @NonNull Context context,
      @Nullable AttributeSet attributeSet,
      int defStyleAttr) {
    super(context, attributeSet, defStyleAttr);
    setupViews();
  }

  public MainTabsView(
      @NonNull Context context,
      @Nullable AttributeSet attributeSet,
      int defStyleAttr,
      int defStyleRes) {
    super(context, attributeSet, defStyleAttr, defStyleRes);
    setupViews();
  }

  public void setupRotatingHandler(View view) {
    final FrameLayout rootLayout = (FrameLayout) view.findViewById(R.id.rootLayout);
    setLayoutChangedListener(new OnLayoutChangedListener() {
      // Captured once, at the first changed layout, so later passes subtract from the original
      // height rather than an already shrunk one. Example: rootLayout 2000 px and bar 150 px gives
      // 1850; a later bar of 200 px gives 1800, not 1650.
      private int fullHeight;

      @Override
      public void onLayout(boolean b, int i, int i1, int i2, int i3) {
        // Runs only when this view's bounds changed.
        if (!b) return;
        int tabViewHeight = getMeasuredHeight();
        ViewGroup.LayoutParams mParam = rootLayout.getLayoutParams();
        if (fullHeight == 0) fullHeight = rootLayout.getMeasuredHeight();
        mParam.height = fullHeight - tabViewHeight;
        rootLayout.setLayoutParams(mParam);
      }
    });

    rotatingTabView = view.findViewById(R.id.rotatingTabView);
    tabMenuSwitchBtn = view.findViewById(R.id.tabMenuSwitch);
    // Pivot at half width and full height is the bottom centre, so 0 to 180 degrees swings the
    // panel down past its bottom edge.
    RotateAnimation rotateAnimation = new RotateAnimation(0f, 180f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1f);
    // A zero duration with fillAfter puts the panel straight into its rotated-away position, and
    // onAnimationEnd then sets it GONE.
    rotateAnimation.setDuration(0);
    rotateAnimation.setInterpolator(new LinearInterpolator());
    rotateAnimation.setFillAfter(true);

    rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {
      }

      @Override
      public void onAnimationEnd(Animation animation) {
        rotatingTabView.setVisibility(GONE);
      }

      @Override
      public void onAnimationRepeat(Animation animation) {
      }
    });

    // setAnimation schedules the animation rather than starting it, so the hiding takes effect
    // once the panel is drawn.
    rotatingTabView.setAnimation(rotateAnimation);
    tabMenuSwitchBtn.setTag(0);
    tabMenuSwitchBtn.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        // The tag is stored as an Integer and read back through toString. For example, tag 0 shows
        // the panel and stores 1; tag 1 hides it and stores 0.
        int tabStatus = Integer.parseInt(tabMenuSwitchBtn.getTag().toString());
        if (tabStatus == 0) {
          showTabView();
          view.setTag(1);
        } else {
          hideTabView();
          view.setTag(0);
        }
      }
    });

  }

  private void setupViews() {
    // Before attachment a view has no parent, so getRootView returns this view itself and the
    // transparent background is set on it.
    getRootView().setBackgroundColor(getResources().getColor(android.R.color.transparent));
    // Inflating with a null parent ignores the layout params on main_tabs' root, so FrameLayout's
    // default params apply to it.
    addView(LayoutInflater.from(getContext()).inflate(R.layout.main_tabs, null));
    profileTabIndicator = findViewById(R.id.tabProfileIndicator);
    mRoundedCardView = findViewById(R.id.roundedRedBtn);
    postUgcView = findViewById(R.id.postUgcView);
    tabMenuSwitchBtn = findViewById(R.id.tabMenuSwitch);
    tabMenuSwitchBtn.setTag(0);
    tabMenuSwitchBtn.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        int tabStatus = Integer.parseInt(tabMenuSwitchBtn.getTag().toString());
        if (tabStatus == 0) {
          showTabView();
          view.setTag(1);
        } else {
          hideTabView();
          view.setTag(0);
        }
      }
    });

    // The home tab is looked up by its RootTabs tag and must be a Button for this cast.
    Button defaultTab = ((Button) findViewWithTag(RootFragment.RootTabs.TAB_HOME));
    defaultTextColor = defaultTab.getTextColors();
    defaultTypeface = defaultTab.getTypeface();

    // Tags "1" to "4" are tried in turn, and a tag with no matching view is skipped.
    for (int i = 1; i <= 4; i++) {
      TextView textView = findViewWithTag(String.valueOf(i));
      if(textView != null){
        textView.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View view) {
            if (mOnTabClickListener != null) {
              String tab = view.getTag().toString();
              if (!tab.equals(currentTab)) {
                mOnTabClickListener.onTabClick(tab, view);
              }
            }
          }
        });
      }

    }
    // Activating home here sets currentTab to "1" before any caller picks a tab.
    setActiveTab(RootFragment.RootTabs.TAB_HOME);
    resizeRoundTab();
  }

  /**
   * Does nothing if the tab is already active. Both buttons are found by tag; the new one is
   * bolded from its current typeface and coloured black.
   */
  public void setActiveTab(String tabId) {
    if (!currentTab.equals(tabId)) {
      Button prevActiveButton = findViewWithTag(currentTab);
      Button curActiveButton = findViewWithTag(tabId);
      if (prevActiveButton != null) {
        prevActiveButton.setTypeface(defaultTypeface);
        prevActiveButton.setTextColor(defaultTextColor);
      }
      curActiveButton.setTypeface(curActiveButton.getTypeface(), Typeface.BOLD);
      curActiveButton.setTextColor(getResources().getColor(android.R.color.black));
      currentTab = tabId;
    }
  }

  /**
   * Swings the panel 0 to 180 degrees over 300 ms and turns the switch back. The panel is made
   * visible at the start so the swing can be seen, and GONE at the end.
   */
  private void hideTabView() {
    RotateAnimation rotateAnimation = new RotateAnimation(0f, 180f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1f);
    rotateAnimation.setDuration(300);
    rotateAnimation.setInterpolator(new LinearInterpolator());
    rotateAnimation.setFillAfter(true);
    rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {
        rotatingTabView.setVisibility(VISIBLE);
        switchOffButton();
      }

      @Override
      public void onAnimationEnd(Animation animation) {
        rotatingTabView.setVisibility(GONE);
      }

      @Override
      public void onAnimationRepeat(Animation animation) {

      }
    });
    rotatingTabView.startAnimation(rotateAnimation);
  }

  private void resizeRoundTab(){
    // The round button is sized to 4.5% of the screen height in pixels and made square, and a
    // radius of half the side makes it a circle. Example: 2400 px gives 108 px with radius 54.
    int height = (int) (getContext().getResources().getDisplayMetrics().heightPixels*0.045);
    ViewGroup.LayoutParams layoutParams = mRoundedCardView.getLayoutParams();
    layoutParams.height = height;
    layoutParams.width = height;
    mRoundedCardView.setRadius(height/2f);
    mRoundedCardView.setLayoutParams(layoutParams);
  }
  /**
   * The panel is made visible before it swings back from 180 to 0 degrees, and the switch turns to
   * 45 degrees.
   */
  private void showTabView() {
    rotatingTabView.setVisibility(VISIBLE);
    RotateAnimation rotateAnimation = new RotateAnimation(180f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1f);
    rotateAnimation.setDuration(300);
    rotateAnimation.setInterpolator(new LinearInterpolator());
    rotateAnimation.setFillAfter(true);
    rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {
        switchOnButton();
      }

      @Override
      public void onAnimationEnd(Animation animation) {
      }

      @Override
      public void onAnimationRepeat(Animation animation) {

      }
    });
    rotatingTabView.startAnimation(rotateAnimation);
  }

  private void switchOnButton() {
    // fillAfter keeps the switch at 45 degrees after the animation; switchOffButton rotates it
    // back from there.
    RotateAnimation rotateAnimation = new RotateAnimation(0f, 45f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    rotateAnimation.setDuration(300);
    rotateAnimation.setInterpolator(new LinearInterpolator());
    rotateAnimation.setFillAfter(true);
    tabMenuSwitchBtn.startAnimation(rotateAnimation);
  }

  public void updateProfileIndicator(PendingChallengesDto pendingChallenges) {
    if (pendingChallenges == null) return;
    // The three counts are summed. For example, 2 + 1 + 0 shows "3". A total of 0 or less hides
    // the badge with INVISIBLE, which keeps its layout space; a null argument leaves the badge
    // unchanged.
    int totalPending = pendingChallenges.pendingChallenges + pendingChallenges.pendingQTC + pendingChallenges.pendingPostSurveys;
    if (totalPending > 0) {
      TextView labelTv = profileTabIndicator.findViewById(R.id.indicatorLabel);
      labelTv.setText(String.valueOf(totalPending));
      profileTabIndicator.setVisibility(VISIBLE);
    } else {
      profileTabIndicator.setVisibility(INVISIBLE);
    }
  }

  private void switchOffButton() {
    RotateAnimation rotateAnimation = new RotateAnimation(45f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    rotateAnimation.setDuration(300);
    rotateAnimation.setInterpolator(new LinearInterpolator());
    rotateAnimation.setFillAfter(true);
    tabMenuSwitchBtn.startAnimation(rotateAnimation);
  }

  public void setLayoutChangedListener(OnLayoutChangedListener listener) {
    this.layoutChangedListener = listener;
  }

  public interface OnLayoutChangedListener {
    void onLayout(boolean changed, int left, int top, int right, int bottom);
  }

  public interface OnTabClickListener {
    void onTabClick(String tabId, View view);
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    // The listener runs before the children are laid out, so the host container's new height is
    // set during this same layout pass.
    if (layoutChangedListener != null) {
      layoutChangedListener.onLayout(changed, left, top, right, bottom);
    }
    super.onLayout(changed, left, top, right, bottom);
  }

  public void setOnTabClickListener(OnTabClickListener listener) {
    this.mOnTabClickListener = listener;
  }

}
