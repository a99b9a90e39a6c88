/*
 * A LinearLayout that inflates the link-submission layout into itself and exposes its link field,
 * image picker, help button and submit button. setupData is called when the view is bound to a
 * position. It detaches the current text watcher and tags every control with that position, so
 * shared click handlers can tell rows apart. onExpand then loads the saved link, reattaches
 * snsInputWatcher, and picks which image the picker shows.
 */
package com.velleria.social_impact.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.res.ResourcesCompat;

import com.bumptech.glide.Glide;
import com.velleria.sharedapi.socialimpact.dto.SnsUserInfoDto;
import com.velleria.social_impact.R;
import com.velleria.social_impact.adapter.SnsInputWatcher;

public class OtherSnsHolder extends LinearLayout {

    public ViewGroup submitLinkBtn;
    public EditText inputLink;
    public ImageView pickLinkImage;
    public ViewGroup helpLinkBtn;
    public SnsInputWatcher snsInputWatcher;

    public OtherSnsHolder(Context context) {
        super(context);
        setupView();
    }

    public OtherSnsHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView();
    }

    private void setupView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflating against this view without attaching builds the layout params for this parent,
        // and addView then adds the inflated root to it.
        View view = inflater.inflate(R.layout.sns_submit_link, this, false);
        addView(view);
        pickLinkImage = view.findViewById(R.id.pickLinkImage);
        submitLinkBtn = view.findViewById(R.id.submitLinkBtn);
        inputLink = view.findViewById(R.id.inputLink);
        helpLinkBtn = view.findViewById(R.id.helpLinkBtn);
    }

    public void setupData(int position) {
        // Removing the watcher first stops edits made while rebinding from reaching the previous
        // row's watcher.
        if (snsInputWatcher != null)
            inputLink.removeTextChangedListener(snsInputWatcher);
        inputLink.setTag(position);
        pickLinkImage.setTag(position);
        helpLinkBtn.setTag(position);
        submitLinkBtn.setTag(position);
    }

    public void onExpand(SnsUserInfoDto data) {
        inputLink.setText(data.submittedUrl);
        // The watcher is attached only after setText, so loading the saved link does not fire it.
        inputLink.addTextChangedListener(snsInputWatcher);
        // The check ignores case and matches anywhere in the status, and a null status counts as
        // not rejected.
        boolean rejected = data.approvalStatus!=null && data.approvalStatus.toUpperCase().contains("REJECTED");
        // Image precedence: a local pick comes first, then the placeholder for a rejected
        // submission, then the submitted image, then the placeholder. localImage and
        // submittedImage must be non-null, because isEmpty is called on them directly.
        if (!data.localImage.isEmpty()) {
            Glide.with(pickLinkImage)
                    .load(data.localImage)
                    .error(R.drawable.sns_upload_image)
                    .into(pickLinkImage);

        }else if (rejected){
            Glide.with(pickLinkImage)
                    .load(R.drawable.sns_upload_image)
                    .into(pickLinkImage);
        }else if (!data.submittedImage.isEmpty()){
            Glide.with(pickLinkImage)
                    .load(data.submittedImage)
                    .error(R.drawable.sns_upload_image)
                    .into(pickLinkImage);
        }else{
            pickLinkImage.setImageDrawable((ResourcesCompat.getDrawable(getResources(), R.drawable.sns_upload_image, null)));
        }
    }
}
