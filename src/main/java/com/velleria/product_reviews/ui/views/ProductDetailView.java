/*
 * Builds the product header. Each constructor inflates product_detail_header into this layout, and
 * setupViews caches the children, links the banner slider to its page indicator and sizes the
 * banner cover. setupData then fills in the title, the rounded rating on the bar and in a
 * templated text, one slider page per image, and one tappable partner price entry per partner.
 * Partner entries are added only while the flex container is empty. Tapping an entry opens its
 * stored link through an ACTION_VIEW intent.
 */
package com.velleria.product_reviews.ui.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.google.android.flexbox.FlexboxLayout;
import com.velleria.previewimage.ProductDetailSliderView;
import com.velleria.previewimage.ProductPageIndicator;
import com.velleria.product_review_api.dto.ProductDetailDto;
import com.velleria.product_reviews.R;
import com.velleria.shared_lib.api.RequestHelper;
import com.velleria.shared_lib.config.GeneralConfig;
import com.velleria.shared_lib.util.MetricsUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ProductDetailView extends LinearLayout {
    private SliderLayout productBannerView;
    private TextView brandNameView;
    private View askQuestionview;
    private View commentView;
    private List<String> productSliders = new ArrayList<>();
    private TextView productTitleText;
    private TextView starRating;
    private RatingBar ratingBar;
    private FlexboxLayout partnersFlow;

    public ProductDetailView(Context context) {
        super(context);
        this.setupViews();
    }

    public ProductDetailView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.setupViews();
    }

    public ProductDetailView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setupViews();
    }

    public ProductDetailView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.setupViews();
    }

    public void setupViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View inflatedView = inflater.inflate(R.layout.product_detail_header, this);
        ProductPageIndicator productIndicator = inflatedView.findViewById(R.id.productIndicator);
        productBannerView = inflatedView.findViewById(R.id.productBannerView);
        // The indicator comes from the same inflated layout and replaces the slider's own
        // indicator.
        productBannerView.setCustomIndicator(productIndicator);
        productBannerView.setPresetTransformer(SliderLayout.Transformer.Default);
        // The cover height starts from 340 dp, passes through MetricsUtil.desiredDp and dpToPx,
        // and is cut to an int below.
        float screenPixels = MetricsUtil.dpToPx(MetricsUtil.desiredDp(340, getContext()), getContext());

        RelativeLayout coverView = inflatedView.findViewById(R.id.bannerCover);
        ViewGroup.LayoutParams params = coverView.getLayoutParams();
        // Here LayoutParams is LinearLayout.LayoutParams, inherited as a nested type. It keeps the
        // inflated width and sets the computed height, and any other settings of the old params
        // are dropped.
        LayoutParams newParams = new LayoutParams(params.width, (int) screenPixels);
        coverView.setLayoutParams(newParams);
        this.partnersFlow = inflatedView.findViewById(R.id.partnersFlow);
        this.productTitleText = inflatedView.findViewById(R.id.productTitleText);
        this.starRating = inflatedView.findViewById(R.id.starRating);
        this.ratingBar = inflatedView.findViewById(R.id.ratingBar);
        // The bar moves in half-star steps, so a rating of 4.3 is drawn in 0.5 steps.
        this.ratingBar.setStepSize(0.5f);
    }

    public void setupData(ProductDetailDto detailDto) {
        // A null DTO leaves the view as it is.
        if (detailDto == null) return;
        String ratingTemplate = getContext().getString(R.string.product_review_stars);
        this.productTitleText.setText(detailDto.getName());
        // Rating errors are caught here, so a failure in this block still lets the slider and
        // partners below be filled.
        try {
            // The rating is rounded half-up to one decimal: 4.25 becomes 4.3 and 4.24 becomes 4.2.
            BigDecimal rating = BigDecimal.valueOf(detailDto.getRating()).setScale(1, BigDecimal.ROUND_HALF_UP);
            ratingBar.setRating(rating.floatValue());
            // The template's {rating} and {ratingCount} are replaced. For a rating of 4.25 and a
            // count of 12.0, they become "4.3" and "12", since the count is cast to int.
            String text = ratingTemplate.replace("{rating}", rating.toPlainString()).replace("{ratingCount}", String.valueOf((int) detailDto.getReviewCount()));
            this.starRating.setText(text);
        } catch(Exception ex) {
            ex.printStackTrace();
        }
        try {
            setupSlider(detailDto.getImageArray());
            // Checking the child count keeps a repeated setupData call from adding the partner
            // entries twice.
            if (this.partnersFlow.getFlexItemCount() == 0) {
                setupProductPartners(detailDto.getProductPartners());
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Each image becomes a slider page whose bundle keeps the raw image string under "url". A null
     * list returns before anything is added. An empty list or a single image stops auto-cycling;
     * two or more images start it.
     */
    private void setupSlider(List<String> images) {
        if (images == null) return;
        for (String image : images) {
            ProductDetailSliderView sliderView = new ProductDetailSliderView(this.getContext());
            sliderView.image(RequestHelper.getImagePath(image)).setScaleType(BaseSliderView.ScaleType.Fit);
            sliderView.bundle(new Bundle());
            sliderView.getBundle().putString("url", image);
            productBannerView.addSlider(sliderView);
        }

        if (images.size() > 1)
            productBannerView.startAutoCycle();
        else {
            productBannerView.stopAutoCycle();
        }
    }

    /**
     * Each partner is set up in its own try, so one failing entry does not stop the rest.
     */
    public void setupProductPartners(List<ProductDetailDto.ProductPartner> partners) {
        if (partners == null || partners.isEmpty()) return;

        for (int i = 0; i < partners.size(); i++) {
            try {
                setupPartner(partners.get(i));
            } catch(Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private void setupPartner(ProductDetailDto.ProductPartner partner) {
        // Inflated against the flex container so it gets that container's layout params, but not
        // attached; it is added explicitly at the end of this method.
        View partnerView = LayoutInflater.from(getContext()).inflate(R.layout.product_review_partner, this.partnersFlow, false);
        TextView price = partnerView.findViewById(R.id.itemPrice);
        // OR-ing keeps the existing paint flags and adds the underline.
        price.setPaintFlags(price.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        ImageView storeThumb = partnerView.findViewById(R.id.storeThumb);
        Glide.with(getContext()).load(RequestHelper.getImagePath(partner.getPartner().getImageName())).into(storeThumb);
        // The link is stored as the view tag and read back on click; a null link makes the click
        // do nothing.
        partnerView.setTag(partner.getUrlLink());

        partnerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Object tag = view.getTag();
                if (tag == null) return;
                String urlLink = tag.toString();
                openLink(urlLink);
            }
        });

        // The price is rounded half-up to one decimal and prefixed with the default currency, so
        // 19.95 shows as the currency followed by "20.0".
        BigDecimal productPrice = BigDecimal.valueOf(partner.getProductPrice()).setScale(1, BigDecimal.ROUND_HALF_UP);
        price.setText(String.format("%s%s", GeneralConfig.DEFAULT_CURRENCY, productPrice.toPlainString()));
        this.partnersFlow.addView(partnerView);
    }

    /**
     * Failures such as an unparsable link or no app to handle the intent are caught and printed,
     * so a tap never throws.
     */
    private void openLink(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            getContext().startActivity(intent);
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Gives callers direct access to the banner slider, for example to start or stop its cycling.
     */
    public SliderLayout getProductBannerView() {
        return this.productBannerView;
    }
}
