/*
 * Shows a sliding carousel of banners and ties its colours to the rest of the timeline. Each
 * change to BannerViewModel's banner list rebuilds the slider. Each selected page takes its
 * banner's background colour, paints a rounded backdrop, sets the status bar and publishes the
 * colour through TimelineViewModel. The fragment publishes bannerSliding while the slider is
 * touched and follows enableBanner to stop or resume auto-cycling. When UgcListViewModel signals a
 * refresh and no banners are loaded, it asks for a reload; the first banner's colour is kept in
 * shared preferences across pause and resume.
 */
package com.velleria.ugctimeline.timeline.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.velleria.shared_lib.util.MetricsUtil;
import com.velleria.shared_lib.util.UIUtils;
import com.velleria.ugctimeline.R;
import com.velleria.ugctimeline.timeline.dto.BannerDto;
import com.velleria.ugctimeline.timeline.viewmodel.BannerViewModel;
import com.velleria.ugctimeline.timeline.viewmodel.TimelineViewModel;
import com.velleria.ugctimeline.timeline.viewmodel.UgcListViewModel;

import java.util.List;

@Deprecated
public class UgcBannerFragment extends Fragment implements  BaseSliderView.OnSliderClickListener, ViewPagerEx.OnPageChangeListener{
    private TimelineViewModel mTimelineViewModel;
    private BannerViewModel bannerViewModel;
    /**
     * Colour of the banner last applied by updateStatusBar; it stays empty until a page has been
     * shown.
     */
    private String mbannerStatusColor ="";
    /**
     * Index last reported by onPageSelected; it is reused when the scroll state changes or the
     * banner is enabled again.
     */
    private int currentPosition = 0;
    private UgcListViewModel mUgcListViewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view models are fetched only when an activity is attached, and they share state with
        // TimelineFragment through the activity scope.
        if(getActivity()!=null) {
            mTimelineViewModel = new ViewModelProvider(getActivity()).get(TimelineViewModel.class);
            bannerViewModel = new ViewModelProvider(getActivity()).get(BannerViewModel.class);
            mUgcListViewModel = new ViewModelProvider(getActivity()).get(UgcListViewModel.class);
        }
    }


    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.ugc_banner,container,false);
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setupBanner finds its views through getView(), which first returns the view from this
        // callback on.
        setupBanner();
        mUgcListViewModel.getIsRefreshing().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // A reload happens only when a refresh starts with no banners loaded; a non-empty
                // list is kept as it is.
                if(aBoolean){
                    if(bannerViewModel.getBannersList().getValue()!=null && !bannerViewModel.getBannersList().getValue().isEmpty())
                    return;

                    bannerViewModel.refreshBannerList();
                }
            }
        });

    }

    @Override
    public  void onSaveInstanceState(Bundle savedInstanceState){
        super.onSaveInstanceState(savedInstanceState);
        Log.d("onSave:", "ugcBanner");
    }

    private void setupBanner() {
        try {
            final SliderLayout mDemoSlider = (SliderLayout)getView().findViewById(R.id.ugcSliderView);
            mDemoSlider.setSlideTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Each touch event posts true and an UP event then posts false. postValue
                    // keeps only the latest value posted before the main thread runs, so an UP
                    // usually delivers just false. Returning false leaves the event to the slider.
                    mTimelineViewModel.bannerSliding.postValue(true);
                    if(motionEvent.getAction() == MotionEvent.ACTION_UP){
                            mTimelineViewModel.bannerSliding.postValue(false);
                    }
                    return false;
                }
            });
            RelativeLayout bannerBgLayout = (RelativeLayout) getView().findViewById(R.id.bannerBgView);
            View view2 = getView().findViewById(R.id.bannerCover);

           // The target height goes through MetricsUtil.desiredDp with 268, then dpToPx, and the
           // cover view is given that height in pixels.
           int newheight = MetricsUtil.desiredDp(268, getContext());

            int newHeightPx =  MetricsUtil.dpToPx(newheight, getContext());


            view2.setLayoutParams(new FrameLayout.LayoutParams(view2.getLayoutParams().width,newHeightPx));


            // The backdrop is 90% of the cover height: a 600 px cover gives 540 px. The -50 px
            // side margins stretch it past both edges.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(bannerBgLayout.getLayoutParams().width,(int) (view2.getLayoutParams().height * 0.9));

            int marginInPixel = -50;
            layoutParams.leftMargin = marginInPixel;
            layoutParams.rightMargin = marginInPixel;
            bannerBgLayout.setLayoutParams(layoutParams);

            // Every emission rebuilds the slider from scratch through setupSlider.
            bannerViewModel.getBannersList().observe(getViewLifecycleOwner(), new Observer<List<BannerDto>>() {
                @Override
                public void onChanged(List<BannerDto> bannerDtoList) {
                    setupSlider(bannerDtoList);
                }
            });

            mTimelineViewModel.getEnableBanner().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean enableBanner) {
                    // On enabling, the stored banner colour is published again and the current
                    // slide's styling reapplied, replacing the search bar's fixed colour.
                    // Disabling only stops cycling.
                    if (enableBanner){
                        if(!mbannerStatusColor.isEmpty()){
                            mTimelineViewModel.setCurrentStatusColor(mbannerStatusColor);
                            updateStatusBar(currentPosition);
                        }
                        mDemoSlider.startAutoCycle();
                    }
                    else mDemoSlider.stopAutoCycle();

                }
            });

        }catch (Exception e) {
            e.printStackTrace();
        }



    }


    private void setupBannerBg(String color) {

        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        // Color.parseColor throws IllegalArgumentException on an unparseable string; both callers
        // catch it.
        shape.setColor(Color.parseColor(color));

        // Radii come as x/y pairs for top-left, top-right, bottom-right and bottom-left, so the
        // top stays square and both bottom corners get 600.
        shape.setCornerRadii(new float[] { 0, 0, 0, 0, 600, 600, 600, 600});
        View bannerBgLayout = getView().findViewById(R.id.bannerBgView);
        bannerBgLayout.setBackground(shape);

    }


    private void setupSlider(List<BannerDto> bannerList){

        SliderLayout mDemoSlider = (SliderLayout)getView().findViewById(R.id.ugcSliderView);

        // Old slides are cleared so that repeated list emissions do not pile up duplicate slides.
        mDemoSlider.removeAllSliders();
        for(BannerDto banner : bannerList){
            TextSliderView textSliderView = new TextSliderView(getContext());
            textSliderView
                    .image(banner.imageName)
                    .setScaleType(BaseSliderView.ScaleType.Fit)
                    .setOnSliderClickListener(this);
            textSliderView.bundle(new Bundle());
            // The link travels in each slide's bundle under "url" so the click handler can read it
            // back from the slide it gets.
            textSliderView.getBundle().putString("url", banner.getLinkUrl());
            textSliderView.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                @Override
                public void onSliderClick(BaseSliderView slider) {
                    try {
                        String webUrl = slider.getBundle().getString("url");
                        // The link opens in an ACTION_VIEW intent; a null link or no matching
                        // activity throws, and the catch turns the tap into a no-op.
                        Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl));
                        startActivity(intent1);
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }

                }
            });
            mDemoSlider.addSlider(textSliderView);
        }
        mDemoSlider.setPresetTransformer(SliderLayout.Transformer.Default);
        // Each slide stays 4000 ms before auto-cycling moves on.
        mDemoSlider.setDuration(4000);
        // Page changes reach onPageSelected and onPageScrollStateChanged, which drive the colour
        // updates.
        mDemoSlider.addOnPageChangeListener(this);
        mDemoSlider.startAutoCycle();


    }

    @Override
    public void onSliderClick(BaseSliderView slider) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
        // The position is stored first so later scroll-state changes and re-enabling reuse it.
        updateStatusBar(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Every scroll state change, for example a drag settling, applies the current slide's
        // colour again.
        updateStatusBar(currentPosition);
    }

    @Override
    public void onPause(){
        super.onPause();

        SliderLayout mDemoSlider = (SliderLayout)getView().findViewById(R.id.ugcSliderView);
        Log.d("Ugcbanner", "on pause");
        // Only the first banner's colour is saved, not the colour of the slide on screen.
        if (bannerViewModel.getBannersList().getValue() != null && !bannerViewModel.getBannersList().getValue().isEmpty()) {
            getActivity().getSharedPreferences("ugc_banner", Context.MODE_PRIVATE).
                    edit().putString("banner_color", bannerViewModel.getBannersList().getValue().get(0).getBgColor()).apply();
        }

        if(mDemoSlider != null) mDemoSlider.stopAutoCycle();
    }

    @Override
    public void onResume() {
        super.onResume();
        SliderLayout mDemoSlider = (SliderLayout) getView().findViewById(R.id.ugcSliderView);
        Log.d("Ugcbanner", "on resume");

        SharedPreferences preferences = getActivity().getSharedPreferences("ugc_banner", Context.MODE_PRIVATE);
        // The backdrop is painted from the saved colour before any list arrives; an unparseable
        // value is logged and skipped.
        if(preferences.contains("banner_color")){
            try {
                setupBannerBg(preferences.getString("banner_color", ""));
            }
            catch (Exception e){
                Log.e("bannererror:", "stored banner colour not applied", e);
            }

        }

        // Auto-cycling restarts only while TimelineViewModel reports the banner as enabled.
        if (mDemoSlider != null && mTimelineViewModel != null && mTimelineViewModel.getEnableBanner().getValue()) {
            mDemoSlider.startAutoCycle();
        }

        bannerViewModel.getBannersList();
    }


    private void updateStatusBar(int position){
        // An index past the end, such as position 3 in a list of 3, throws and is only logged.
        if(getActivity()!= null && bannerViewModel.getBannersList().getValue() != null){
            try {
                mbannerStatusColor = bannerViewModel.getBannersList().getValue().get(position).getBgColor();
                // Publishing to TimelineViewModel also reaches TimelineFragment's observer, which
                // sets the status bar as well; the direct call here applies it immediately.
                mTimelineViewModel.setCurrentStatusColor(mbannerStatusColor);
                UIUtils.updateStatusbarColor(getActivity(), mbannerStatusColor);
                setupBannerBg(mbannerStatusColor);
            }
            catch (Exception e){
                Log.e("bannererror:", e.getMessage());
            }

        }
    }
}
