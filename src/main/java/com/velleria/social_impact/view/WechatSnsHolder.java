/*
 * A LinearLayoutCompat that inflates the image-submission layout into itself and exposes its
 * picker, submit button and help button. setupData tags each control with its list position, so
 * shared click handlers know which row they belong to. onExpand chooses the picker image from the
 * data and shows the submit button.
 */
package com.velleria.social_impact.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.res.ResourcesCompat;

import com.bumptech.glide.Glide;
import com.velleria.sharedapi.socialimpact.dto.SnsUserInfoDto;
import com.velleria.social_impact.R;

public class WechatSnsHolder extends LinearLayoutCompat {

    public ImageView pickImage;
    public ViewGroup submitImageBtn;
    public ViewGroup helpImageBtn;

    public WechatSnsHolder(Context context) {
        super(context);
        initView();
    }

    public WechatSnsHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The layout is inflated with this view as parent, so it gets matching layout params, and
        // addView then attaches it.
        View view = inflater.inflate(R.layout.sns_submit_image, this, false);
        addView(view);
        pickImage = view.findViewById(R.id.pickImage);
        submitImageBtn = view.findViewById(R.id.submitImageBtn);
        helpImageBtn = view.findViewById(R.id.helpImageBtn);
    }

    public void setupData(int position) {
        pickImage.setTag(position);
        helpImageBtn.setTag(position);
        submitImageBtn.setTag(position);
    }

    public void onExpand(SnsUserInfoDto data) {
        // The status is matched ignoring case and anywhere in the text, and a null status counts
        // as not rejected.
        boolean rejected = data.approvalStatus!=null && data.approvalStatus.toUpperCase().contains("REJECTED");
        // A local image wins, a rejected status forces the placeholder, then the submitted image
        // is tried, and otherwise the placeholder is shown. Both image strings must be non-null.
        if (!data.localImage.isEmpty()) {
            Glide.with(pickImage)
                    .load(data.localImage)
                    .error(R.drawable.sns_upload_image)
                    .into(pickImage);

        }else if (rejected){
            Glide.with(pickImage)
                    .load(R.drawable.sns_upload_image)
                    .into(pickImage);
        }else if (!data.submittedImage.isEmpty()){
            Glide.with(pickImage)
                    .load(data.submittedImage)
                    .error(R.drawable.sns_upload_image)
                    .into(pickImage);
        }else{
            pickImage.setImageDrawable((ResourcesCompat.getDrawable(getResources(), R.drawable.sns_upload_image, null)));
        }
        // Expanding always makes the submit button visible, whatever image was chosen.
        submitImageBtn.setVisibility(VISIBLE);
    }
}
