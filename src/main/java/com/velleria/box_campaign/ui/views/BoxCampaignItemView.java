/*
 * Compound view for one campaign row. It inflates the campaign item layout as its single child and
 * exposes that layout's widgets as public fields for an adapter to fill. Every constructor ends in
 * setupView, so the fields are set whether the view is built in code or from XML.
 */
package com.velleria.box_campaign.ui.views;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;

import com.velleria.box_campaign.R;

import org.jetbrains.annotations.NotNull;

public class BoxCampaignItemView extends LinearLayoutCompat {

    /**
     * Public and assigned only in setupView. Callers write text, images and visibility into them
     * directly.
     */
    public TextView campaignName;
    public TextView campaignExpiration;
    public ImageView campaignImage;
    public CardView campaignItemCard;
    public ViewGroup statusBtn;
    public TextView unlockStatus;
    public TextView expiredLabel;

    /**
     * All three constructors call setupView after the superclass constructor, so the context is
     * available for inflation.
     */
    public BoxCampaignItemView(@NonNull @NotNull Context context) {
        super(context);
        setupView();
    }

    public BoxCampaignItemView(@NonNull @NotNull Context context, @Nullable @org.jetbrains.annotations.Nullable AttributeSet attrs) {
        super(context, attrs);
        setupView();
    }

    public BoxCampaignItemView(@NonNull @NotNull Context context, @Nullable @org.jetbrains.annotations.Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView();
    }

    private void setupView() {
        // Inflating with this as the root but without attaching gives the layout matching
        // LayoutParams. addView then makes it the only child.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.camapign_item, this, false);
        addView(view);

        this.campaignItemCard = view.findViewById(R.id.campaignItemCard);
        // setOutlineSpotShadowColor exists only from API 28 (P). On older devices the card keeps
        // the default shadow colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            this.campaignItemCard.setOutlineSpotShadowColor(getContext().getColor(R.color.box_shadow_bg));
        }

        this.campaignName = view.findViewById(R.id.campaignName);
        this.campaignExpiration = view.findViewById(R.id.campaignExpiration);
        this.campaignImage = view.findViewById(R.id.campaignImage);
        this.statusBtn = view.findViewById(R.id.statusBtn);
        this.unlockStatus = view.findViewById(R.id.unlockStatus);
        this.expiredLabel = view.findViewById(R.id.expiredLabel);
    }
}
