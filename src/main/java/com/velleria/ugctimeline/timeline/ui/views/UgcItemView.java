/*
 * Card view for one timeline item, built from an inflated layout whose child views are kept in
 * public fields. setupViews runs from every constructor and gives the main image rounded top
 * corners. setData fills in the title, like icon, first image, author name and avatar, and like
 * count. The image height is taken from the screen height, which is cached on the first call
 * unless setDisplay has already set it.
 */
package com.velleria.ugctimeline.timeline.ui.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.shape.CornerFamily;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.velleria.shared_lib.api.RequestHelper;
import com.velleria.shared_lib.config.GlideApp;
import com.velleria.shared_lib.config.GlideRequest;
import com.velleria.ugctimeline.R;
import com.velleria.ugctimeline.timeline.dto.UgcSampleDto;

public class UgcItemView extends LinearLayout {

  /**
   * Holds the screen height in pixels. It stays null until setData or setDisplay fills it, and it
   * is used to size the main image.
   */
  private Integer display;
  public TextView ugcLabel;
  public ShapeableImageView ugcImage;
  public ImageView userAvatar;
  public TextView nickName;
  public ImageView likeImageView;
  public TextView likesCountText;
  public ViewGroup likeContainer;

  public UgcItemView(Context context) {
    super(context);
    setupViews();
  }


  public UgcItemView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setupViews();
  }

  public UgcItemView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setupViews();
  }

  private void setupViews() {
    // Inflating with this view as the root attaches the layout's children directly to this
    // LinearLayout.
    View parent= LayoutInflater.from(getContext()).inflate(R.layout.ugc_item,this);
    this.ugcLabel = parent.findViewById(R.id.ugcText);

    this.ugcImage = parent.findViewById(R.id.ugcImage);
    // Only the top corners get the radius, so the bottom of the image stays square.
    float radius = getResources().getDimension(R.dimen.ugc_card_radius);
    // Create a new ShapeAppearanceModel with specific corner sizes
    ShapeAppearanceModel shapeAppearanceModel = new ShapeAppearanceModel().toBuilder()
        .setTopLeftCorner(CornerFamily.ROUNDED, radius)
        .setTopRightCorner(CornerFamily.ROUNDED, radius)
        .build();

    // Assign the ShapeAppearanceModel to the ShapeableImageView
    ugcImage.setShapeAppearanceModel(shapeAppearanceModel);
    ugcImage.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.round_ugc));
    this.userAvatar = parent.findViewById(R.id.userAvatar);
    this.nickName = parent.findViewById(R.id.nickName);
    this.likeImageView = parent.findViewById(R.id.likeImageView);
    this.likesCountText = parent.findViewById(R.id.likesCountText);
    this.likeContainer = parent.findViewById(R.id.likeContainer);

  }

  public void setData( UgcSampleDto data) {
    // The height is read once and reused on later binds of the same view.
    if(display == null){
      DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
      display = displayMetrics.heightPixels;
    }
    this.ugcLabel.setText(data.getTitle());

    if(data.getLiked()){
      likeImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_heart_active));
    }else{
      likeImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_like_heart));
    }

    // The camera drawable is shown as a placeholder while the real image loads.
    GlideRequest<Drawable> thumbanailRequest = GlideApp.with(getContext())
        .load(R.drawable.ic_ugc_camera);
    // With no images the image view is cleared, so a recycled view shows no stale content.
    if(!data.getImageArray().isEmpty()){
      // Only the first entry of the image array is shown, and its height is capped at 35% of the
      // screen height, for example 700 px on a 2000 px screen.
      Glide.with(getContext())
          .load(RequestHelper.getImagePath(data.getImageArray().get(0).toString(),false))
          .transition(DrawableTransitionOptions.withCrossFade())
          .centerCrop()
          .thumbnail(thumbanailRequest)
          .override(Target.SIZE_ORIGINAL,
              (int) (display * 0.35f))

          .into(ugcImage);
    } else {
      Glide.with(getContext()).clear(ugcImage);
    }

    this.nickName.setText(data.getUser().getNickname());

    if(data.getUser().getProfileImage() != null ) {
      // The avatar request is sized by the view's current laid-out height, and a 10% thumbnail
      // appears first.
      Glide.with(getContext())
          .load(RequestHelper.getImagePath(data.getUser().getProfileImage(), false))
          .transition(DrawableTransitionOptions.withCrossFade())
          .override(Target.SIZE_ORIGINAL,userAvatar.getHeight())

          .thumbnail(0.1f)
          .into(userAvatar);
    } else {
      // Clearing stops a recycled card from showing the previous author's avatar.
      Glide.with(getContext()).clear(userAvatar);
    }

    this.likesCountText.setText(String.valueOf(data.getLikeCount()));

  }

  public TextView getUgcLabel() {
    return ugcLabel;
  }

  public void setUgcLabel(TextView ugcLabel) {
    this.ugcLabel = ugcLabel;
  }

  public ImageView getLikeImageView() {
    return likeImageView;
  }

  public ShapeableImageView getUgcImage() {
    return ugcImage;
  }

  /**
   * Setting this before the first setData replaces the screen height used to size the image.
   */
  public void setDisplay(Integer display) {
    this.display = display;
  }

}
