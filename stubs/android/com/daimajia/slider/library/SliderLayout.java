/*
 * Stand-in for the daimajia AndroidImageSlider fork the app uses (see Tricks/ViewPagerEx): a pager
 * of slides that can turn to the next slide on a timer, with an optional page indicator.
 */
package com.daimajia.slider.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;

import java.util.ArrayList;
import java.util.List;

public class SliderLayout extends RelativeLayout {
    /** Page transition; the slides here always use the pager's plain one. */
    public enum Transformer { Default }

    private final ViewPagerEx pager;
    private final List<BaseSliderView> slides = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PagerIndicator indicator;
    private long duration = 4000;
    private View.OnTouchListener slideTouchListener;

    private final Runnable nextSlide = new Runnable() {
        @Override
        public void run() {
            if (slides.size() > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % slides.size(), true);
            }
            handler.postDelayed(this, duration);
        }
    };

    private final PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return slides.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = slides.get(position).getView();
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }
    };

    public SliderLayout(Context context) {
        this(context, null);
    }

    public SliderLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SliderLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        pager = new ViewPagerEx(context);
        pager.setAdapter(adapter);
        pager.setOnTouchListener((v, event) -> slideTouchListener != null && slideTouchListener.onTouch(v, event));
        addView(pager, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public <T extends BaseSliderView> void addSlider(T slide) {
        slides.add(slide);
        changed();
    }

    public void removeAllSliders() {
        slides.clear();
        changed();
    }

    private void changed() {
        adapter.notifyDataSetChanged();
        if (indicator != null) {
            indicator.redraw();
        }
    }

    /** The slide on show; null when there is none. */
    public BaseSliderView getCurrentSlider() {
        return slides.isEmpty() ? null : slides.get(pager.getCurrentItem());
    }

    public void setCurrentPosition(int position) {
        pager.setCurrentItem(position, false);
    }

    public void startAutoCycle() {
        handler.removeCallbacks(nextSlide);
        handler.postDelayed(nextSlide, duration);
    }

    public void stopAutoCycle() {
        handler.removeCallbacks(nextSlide);
    }

    /** Time each slide stays before the next, in ms. */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setPresetTransformer(Transformer transformer) {
        // In this stub the transformer argument is ignored and the pager's page transformer is
        // cleared, unlike the library, whose setPresetTransformer applies the named preset; the
        // enum here holds only Default, where the library's enum also lists a set of animated
        // presets.
        pager.setPageTransformer(false, null);
    }

    public void setCustomIndicator(PagerIndicator indicator) {
        this.indicator = indicator;
        indicator.setViewPager(pager);
    }

    public void addOnPageChangeListener(ViewPagerEx.OnPageChangeListener listener) {
        if (listener != null) {
            pager.addOnPageChangeListener(listener);
        }
    }

    public void removeOnPageChangeListener(ViewPagerEx.OnPageChangeListener listener) {
        if (listener != null) {
            pager.removeOnPageChangeListener(listener);
        }
    }

    /** Sees the touches on the slides first; returning true keeps them from the pager. */
    public void setSlideTouchListener(View.OnTouchListener listener) {
        slideTouchListener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(nextSlide);
        super.onDetachedFromWindow();
    }
}
