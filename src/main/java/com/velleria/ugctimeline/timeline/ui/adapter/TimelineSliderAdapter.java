/*
 * Shows one full-width banner row that holds an auto-cycling image slider built from a list of
 * banners. The holder's slider and background views are kept in weak references when the row is
 * bound, so stopSlider, startSlider, clear and setupBannerBg reach the live row and do nothing
 * before the first bind or once those views are gone. setItemsList replaces the banners and
 * rebinds the row. Set the page-change listener before the row is bound, because binding attaches
 * the listener stored at that moment.
 */
package com.velleria.ugctimeline.timeline.ui.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.velleria.shared_lib.util.MetricsUtil;
import com.velleria.ugctimeline.R;
import com.velleria.ugctimeline.timeline.dto.BannerDto;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class TimelineSliderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  private boolean enabledSlider = false;
  private List<BannerDto> itemsList = new ArrayList<>();
  private WeakReference<SliderLayout> sliderLayoutRef;
  private boolean isAdded = false;
  private ViewPagerEx.OnPageChangeListener pageChangeListener;
  private WeakReference<ViewGroup> bannerBgView;


  /**
   * Sizing of the cover and background is done once per created view here, while banner content is
   * filled in on each bind.
   */
  @NonNull @Override public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ugc_banner, parent, false);
    SliderHolder holder = new SliderHolder(view);
    setupBanner(view);
    return holder;
  }

  @Override public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

    SliderHolder _holder = (SliderHolder) holder;
    SliderLayout ugcLayout = _holder.sliderLayout;
    // Removing before adding keeps one registration of the listener when the same slider layout is
    // bound again.
    ugcLayout.removeOnPageChangeListener(pageChangeListener);
    ugcLayout.addOnPageChangeListener(pageChangeListener);
    sliderLayoutRef = new WeakReference<>(_holder.sliderLayout);
    bannerBgView = new WeakReference<>(_holder.bannerBgView);
    // Clears earlier slides so a rebind shows the current list exactly once instead of appending
    // to it.
    ugcLayout.removeAllSliders();

    for(BannerDto item: itemsList){
      TextSliderView slider = new TextSliderView(ugcLayout.getContext());
      // configure the slider
      slider
          .image(item.imageName)
          .setScaleType(BaseSliderView.ScaleType.Fit)
          .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
            @Override
            public void onSliderClick(BaseSliderView slider) {
            }
          });

      //add your extra information
      slider.bundle(new Bundle());
      // The link is carried in each slider's own bundle so the click handler reads the URL of the
      // slide that was tapped.
      slider.getBundle()
          .putString("url", item.getLinkUrl());

      // This second listener is set after the first, so this one handles taps on the slide.
      slider.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
        @Override
        public void onSliderClick(BaseSliderView slider) {
          // A null or unusable URL, or no app able to open it, throws here; the exception is
          // printed and the tap does nothing.
          try {
            String url = slider.getBundle().getString("url");
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            slider.getContext().startActivity(intent);
          }catch (Exception e){
            e.printStackTrace();
          }
        }
      });


      ugcLayout
          .addSlider(slider);

    }

  }


  private void setupBanner(View parent) {

    try {
      SliderLayout ugcLayout = parent.findViewById(R.id.ugcSliderView);
      // Returning false leaves touch handling to the slider itself, so swiping works normally.
      ugcLayout.setSlideTouchListener(new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

          switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
              break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
              break;
          }
          return false;
        }
      });


      RelativeLayout bannerBg = parent.findViewById(R.id.bannerBgView);
      View bannerCover = parent.findViewById(R.id.bannerCover);

      // The 268 dp base goes through desiredDp and then dpToPx to get the cover height in pixels.
      int desiredDp = MetricsUtil.desiredDp(268,parent.getContext());
      int heightPx = MetricsUtil.dpToPx(desiredDp,parent.getContext());
      bannerCover.setLayoutParams(new FrameLayout.LayoutParams(bannerCover.getLayoutParams().width,heightPx));

      // The background is 90% as tall as the cover, for example 720 px under an 800 px cover.
      FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(bannerBg.getLayoutParams().width,
          (int) (bannerCover.getLayoutParams().height*0.9));
      // Negative margins of 50 px let the background extend past both side edges of its parent.
      params.leftMargin = - 50;
      params.rightMargin = - 50;
      bannerBg.setLayoutParams(params);


    }catch (Exception e){
      e.printStackTrace();;
    }
  }


  @Override public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
    super.onViewAttachedToWindow(holder);
    // The cast requires the RecyclerView to use a StaggeredGridLayoutManager; full span makes the
    // banner cover every column.
    StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams)holder.itemView.getLayoutParams();
    layoutParams.setFullSpan(true);
  }

  public static class SliderHolder extends RecyclerView.ViewHolder {

    public SliderLayout sliderLayout;
    public ViewGroup bannerBgView;

    public SliderHolder(@NonNull View itemView) {
      super(itemView);
      sliderLayout = itemView.findViewById(R.id.ugcSliderView);
      bannerBgView = itemView.findViewById(R.id.bannerBgView);
    }

  }

  public void stopSlider() {
    if(sliderLayoutRef != null && sliderLayoutRef.get() != null) {
      sliderLayoutRef.get().stopAutoCycle();
    }
  }

  public void startSlider(){
    if(sliderLayoutRef != null && sliderLayoutRef.get() != null) {
      sliderLayoutRef.get().startAutoCycle();
    }
  }

  /**
   * Empties the bound slider and stops its cycling; exceptions are printed rather than thrown.
   */
  public void clear() {
    try {
      if (sliderLayoutRef != null && sliderLayoutRef.get() != null) {
        sliderLayoutRef.get().removeAllSliders();
        sliderLayoutRef.get().stopAutoCycle();
      }
    }catch (Exception e){
      e.printStackTrace();
    }
  }

  public void setItemsList(List<BannerDto> items){
    // The list is stored as given, so later changes to it appear at the next bind.
    this.itemsList = items;
    notifyDataSetChanged();
  }

  /**
   * Only affects a row already bound; a color string that Color.parseColor rejects throws out of
   * this method.
   */
  public void setupBannerBg( String htmlColor) {
    if(htmlColor == null || htmlColor.isEmpty()) return;
    GradientDrawable gradientDrawable = new GradientDrawable();
    gradientDrawable.setShape(GradientDrawable.RECTANGLE);
    gradientDrawable.setColor(Color.parseColor(htmlColor));
    // The radii go in pairs for top-left, top-right, bottom-right and bottom-left, so only the two
    // bottom corners are rounded, by 600 px.
    gradientDrawable.setCornerRadii(new float[] {0, 0, 0, 0, 600, 600, 600, 600});
    if(bannerBgView != null && bannerBgView.get() != null){
      bannerBgView.get().setBackground(gradientDrawable);
    }
  }


  @Override public int getItemCount() {
    // The adapter always has exactly one row, whatever the number of banners.
    return 1;
  }

  public void setPageChangeListener(ViewPagerEx.OnPageChangeListener pageChangeListener) {
    this.pageChangeListener = pageChangeListener;
  }
}
