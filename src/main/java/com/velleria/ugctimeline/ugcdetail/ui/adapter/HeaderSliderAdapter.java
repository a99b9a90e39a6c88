/*
 * Supplies exactly one full-width row that holds an image slider built from a list of URLs. Each
 * bind clears the slider and adds one slide per URL, and setItemsList triggers that rebind through
 * position 0. The slider of the most recently created holder is kept in a field, so the fragment
 * can start or stop auto-cycling and clear it.
 */
package com.velleria.ugctimeline.ugcdetail.ui.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.velleria.shared_lib.util.MetricsUtil;
import com.velleria.ugctimeline.R;
import com.velleria.ugctimeline.ugcdetail.ui.views.UgcDetailSliderView;

import java.util.ArrayList;
import java.util.List;

public class HeaderSliderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private SliderLayout sliderLayout;
    private List<String> itemsList = new ArrayList<>();
    private boolean isAdded = false;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_slider_layout, parent, false);

        // The base height of 350 goes through MetricsUtil.desiredDp and then dpToPx, so the row
        // height ends up in pixels.
        int desiredHeight = 350;
        desiredHeight = MetricsUtil.desiredDp(desiredHeight, parent.getContext());
        desiredHeight = MetricsUtil.dpToPx(desiredHeight, parent.getContext());

        int width = view.getLayoutParams().width ;

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Fresh LayoutParams replace the inflated ones, keeping the layout's width and using the
        // computed height.
        layoutParams = new ViewGroup.LayoutParams(width, desiredHeight);
        view.setLayoutParams(layoutParams);
        // Only the newest holder's slider is tracked; stopSlider, startSlider and clear act on it
        // alone.
        sliderLayout = view.findViewById(R.id.ugcDetailSlider);
        return new SliderHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SliderHolder sliderHolder = (SliderHolder) holder;
        // Existing slides are removed first, so rebinding after setItemsList does not duplicate
        // images.
        sliderHolder.sliderLayout.removeAllSliders();
        for (String url :itemsList) {
            // Slides are added to this holder's own slider.
            UgcDetailSliderView defaultSliderView = new UgcDetailSliderView(sliderHolder.sliderLayout.getContext());
            defaultSliderView.image(url).setScaleType(BaseSliderView.ScaleType.Fit);
            // Each slide's bundle carries its own URL under "url".
            defaultSliderView.bundle(new Bundle());
            defaultSliderView.getBundle()
                    .putString("url", url);

            sliderHolder.sliderLayout.addSlider(defaultSliderView);
        }

    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // The cast requires the RecyclerView to use a StaggeredGridLayoutManager. Full span lets
        // the slider cover both columns instead of one.
        StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams)holder.itemView.getLayoutParams();
        layoutParams.setFullSpan(true);
    }

    public static class  SliderHolder extends RecyclerView.ViewHolder{

        public SliderLayout sliderLayout;

        public SliderHolder(@NonNull View itemView) {
            super(itemView);
            sliderLayout = itemView.findViewById(R.id.ugcDetailSlider);
        }
    }

    public void stopSlider() {

        if (sliderLayout != null) {
            sliderLayout.stopAutoCycle();
        }
    }

    public void startSlider(){
        if (sliderLayout != null) {
            sliderLayout.startAutoCycle();
        }
    }
    /**
     * After clearing, the field is null, so stopSlider and startSlider do nothing until a new
     * holder is created. Exceptions are only printed.
     */
    public void clear() {

        try {

            if (sliderLayout != null) {
                sliderLayout.removeAllSliders();
                sliderLayout.stopAutoCycle();
                sliderLayout = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Stores the given list without copying and rebinds the single row.
     */
    public void setItemsList(ArrayList<String> items){

        itemsList = items;
        notifyItemChanged(0);

    }
    @Override
    public int getItemCount() {
        // The count is one even when the list is empty, which leaves a slider with no slides.
        return 1;
    }
}
