/*
 * Lists a campaign's badges. Each row shows the badge name, an image loaded by image name, and a
 * lock overlay that stays until the answer score reaches the goal score. Tapping either the image
 * or the task detail area reports the badge id, as a string, to an optional BadgeClickListener.
 * Both click handlers read the id back from the tapped view's tag, so the tag set during binding
 * decides which badge a click refers to.
 */
package com.velleria.box_campaign.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velleria.box_campaign.R;
import com.velleria.shared_lib.api.RequestHelper;
import com.velleria.sharedapi.profile.dto.ProfileBadeItemDto;

import java.util.ArrayList;
import java.util.List;

public class CampaignBadgesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<ProfileBadeItemDto> badges = new ArrayList<>();
    public BadgeClickListener badgeClickListener;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.campaign_badge_item, parent, false);
        return new CampaignBadgeHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CampaignBadgeHolder viewHolder = (CampaignBadgeHolder) holder;
        ProfileBadeItemDto badgeItem = badges.get(position);
        viewHolder.setData(badgeItem);
        // The id is stored as a string tag so the click handler can read it back with toString
        // from whichever view was tapped.
        viewHolder.badgeImage.setTag(String.valueOf(badgeItem.getId()));
        viewHolder.badgeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored until a listener has been set.
                if(badgeClickListener != null) {
                    badgeClickListener.onClick(v.getTag().toString());
                }
            }
        });
        // This overwrites the raw id tag that setData put on the same view, so this tag is a
        // string as well.
        viewHolder.taskDetailBtn.setTag(String.valueOf(badgeItem.getId()));
        viewHolder.taskDetailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(badgeClickListener != null) {
                    badgeClickListener.onClick(v.getTag().toString());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return badges.size();
    }

    /**
     * The given list is kept by reference rather than copied, and every row is rebound.
     */
    public void setBadges(List<ProfileBadeItemDto> badges) {
        this.badges = badges;
        notifyDataSetChanged();
    }

    public interface BadgeClickListener {
        void onClick(String id);
    }

    public void setBadgeClickListener(BadgeClickListener listener) {
        badgeClickListener = listener;
    }

    public static class CampaignBadgeHolder extends RecyclerView.ViewHolder {

        public TextView badgeName;
        public ViewGroup badgeLockWrapper;
        public ImageView badgeImage;

        public ViewGroup taskDetailBtn;

        public CampaignBadgeHolder(@NonNull View itemView) {
            super(itemView);
            badgeName = itemView.findViewById(R.id.badgeName);
            badgeLockWrapper = itemView.findViewById(R.id.badgeLockWrapper);
            badgeImage = itemView.findViewById(R.id.badgeImage);
            taskDetailBtn = itemView.findViewById(R.id.taskDetailBtn);
        }

        public void setData(ProfileBadeItemDto badge) {
            badgeName.setText(badge.getName());
            taskDetailBtn.setTag(badge.getId());
            if(badge.getImageName() != null) {
                Glide.with(badgeImage).load(RequestHelper.getImagePath(badge.getImageName())).into(badgeImage);
            } else {
                // Without an image name, the background and any image from an earlier bind are
                // cleared.
                badgeImage.setBackground(null);
                Glide.with(badgeImage).clear(badgeImage);
            }

            // Missing scores are written back onto the badge object itself, as answer 0 and goal
            // 100, so a badge with no scores shows as locked.
            if(badge.getAnswerScore() == null) {
                badge.setAnswerScore(0L);
            }

            if(badge.getGoalScore() == null) {
                badge.setGoalScore(100L);
            }

            // For example, 100 out of 100 hides the lock, while 99 out of 100 shows it. INVISIBLE
            // keeps the overlay's space in the layout.
            if(badge.getAnswerScore() >= badge.getGoalScore()) {
                badgeLockWrapper.setVisibility(View.INVISIBLE);
            } else {
                badgeLockWrapper.setVisibility(View.VISIBLE);
            }
        }

    }



}
