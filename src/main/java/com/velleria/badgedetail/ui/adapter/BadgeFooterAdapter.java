/*
 * Shows a single footer row with the badge's prize image, an optional prize message and a terms
 * button. The adapter has no rows until setProfileBadeItemDto receives a non-null badge. Taps on
 * the terms button go to the onFooterClickListener the host registered.
 */
package com.velleria.badgedetail.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.velleria.badgedetail.R;
import com.velleria.shared_lib.api.RequestHelper;
import com.velleria.sharedapi.profile.dto.ProfileBadeItemDto;

public class BadgeFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private onFooterClickListener footerClickListener;
    /**
     * Null means no footer row. This field is set only through setProfileBadeItemDto so that the
     * list is refreshed.
     */
    public ProfileBadeItemDto profileBadeItemDto;
    private static class BadgeFooterHolder extends RecyclerView.ViewHolder {
        public ImageView priceImage;
        public TextView prizeMessage;
        public ViewGroup checkTermsBtn;
        public ViewGroup prizeMessageLayout;

        public BadgeFooterHolder(@NonNull View itemView) {
            super(itemView);
            priceImage = itemView.findViewById(R.id.priceImage);
            checkTermsBtn = itemView.findViewById(R.id.checkTermsBtn);
            prizeMessage = itemView.findViewById(R.id.prizeMessage);
            prizeMessageLayout = itemView.findViewById(R.id.prizeMessageLayout);
        }
    }

    public interface onFooterClickListener {
        void onTermsDetailClick();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.badge_footer_item, parent, false);
        return new BadgeFooterHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        BadgeFooterHolder h = ((BadgeFooterHolder) holder);
        if (profileBadeItemDto != null) {
            // Glide keeps the image's original width and sets the height to the ImageView's
            // current width in pixels. If loading fails, campaign_image_bg is shown instead.
            Glide
                    .with(h.priceImage)
                    .load(RequestHelper.getImagePath(profileBadeItemDto.priceImage, true))
                    .override(Target.SIZE_ORIGINAL ,h.priceImage.getWidth())
                    .error(R.drawable.campaign_image_bg)
                    .into(h.priceImage);
            // The message layout is only ever made visible here. When the message is null or
            // empty, its visibility stays as the layout file sets it.
            if (profileBadeItemDto.prizeMessage != null && !profileBadeItemDto.prizeMessage.isEmpty()) {
                h.prizeMessage.setText(profileBadeItemDto.prizeMessage);
                h.prizeMessageLayout.setVisibility(View.VISIBLE);
            }
        }
        // The listener field is read at click time, so a listener set after binding still receives
        // the tap. A null listener makes the tap do nothing.
        h.checkTermsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (footerClickListener != null) {
                    footerClickListener.onTermsDetailClick();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count is 1 when a badge is present and 0 otherwise.
        return profileBadeItemDto != null ? 1 : 0;
    }

    public void setProfileBadeItemDto(ProfileBadeItemDto profileBadeItemDto) {
        this.profileBadeItemDto = profileBadeItemDto;
        // The whole adapter is redrawn because its only row may appear, disappear or change.
        notifyDataSetChanged();
    }

    public void setFooterClickListener(onFooterClickListener footerClickListener) {
        this.footerClickListener = footerClickListener;
    }
}
