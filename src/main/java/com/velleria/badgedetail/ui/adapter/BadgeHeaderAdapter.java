/*
 * Shows a single header row with the badge image, the badge name, a "gained of goal" score line,
 * and a lock overlay until the goal is reached. The row exists only once setProfileBadeItemDto has
 * received a non-null badge. The host passes this same DTO object to the other adapters.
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
import com.velleria.badgedetail.R;
import com.velleria.shared_lib.api.RequestHelper;
import com.velleria.sharedapi.profile.dto.ProfileBadeItemDto;

public class BadgeHeaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public ProfileBadeItemDto profileBadeItemDto;

    public static class BadgeHeaderHolder extends RecyclerView.ViewHolder {
        public TextView badgeName;
        public ViewGroup badgeLockWrapper;
        public ImageView badgeImage;
        public TextView badgeScoreStatus;

        public BadgeHeaderHolder(@NonNull View itemView) {
            super(itemView);
            badgeName = itemView.findViewById(R.id.badgeName);
            badgeLockWrapper = itemView.findViewById(R.id.badgeLockWrapper);
            badgeImage = itemView.findViewById(R.id.badgeImage);
            badgeScoreStatus = itemView.findViewById(R.id.badgeScoreStatus);
        }

        /**
         * This fills missing scores by writing defaults back into the DTO itself, so other holders
         * of the same object see the changed values.
         */
        public void setData(ProfileBadeItemDto data) {
            if (data.getImageName() != null) {
                Glide
                        .with(badgeImage)
                        .load(RequestHelper.getImagePath(data.getImageName()))
                        .into(badgeImage);
            } else {
                // With no image name, no load is started and only the view's background is
                // cleared.
                badgeImage.setBackground(null);
            }
            // A missing answer score becomes 0 and a missing goal becomes 100. For example, with
            // both missing, the text is formatted from "0" and "100", and the lock stays visible
            // because 0 is less than 100.
            if (data.getAnswerScore() == null) {
                data.setAnswerScore((long) 0);
            }
            if (data.getGoalScore() == null) {
                data.setGoalScore((long) 100);
            }
            Long gainedScore = data.getAnswerScore();
            String scoreStatus = itemView.getContext().getString(R.string.badge_gained_score,
                    "" + gainedScore, String.valueOf(data.getGoalScore()));
            badgeScoreStatus.setText(scoreStatus);
            badgeName.setText(data.getName());

            // The lock hides once the score reaches the goal. For example, 120 against 100 makes
            // it INVISIBLE, which keeps its space in the layout, while 99 against 100 keeps it
            // shown.
            if (gainedScore >= data.getGoalScore()) {
                badgeLockWrapper.setVisibility(View.INVISIBLE);
            } else {
                badgeLockWrapper.setVisibility(View.VISIBLE);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.badge_header, parent, false);
        return new BadgeHeaderAdapter.BadgeHeaderHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        BadgeHeaderAdapter.BadgeHeaderHolder h = ((BadgeHeaderAdapter.BadgeHeaderHolder) holder);
        // The guard only matters if a bind happens while the count is still 0.
        if (profileBadeItemDto != null) {
            h.setData(profileBadeItemDto);
        }
    }

    @Override
    public int getItemCount() {
        // The count is 1 when a badge is present and 0 otherwise.
        return this.profileBadeItemDto != null ? 1 : 0;
    }

    public void setProfileBadeItemDto(ProfileBadeItemDto profileBadeItemDto) {
        this.profileBadeItemDto = profileBadeItemDto;
        // The whole adapter is redrawn because its only row may appear, disappear or change.
        notifyDataSetChanged();
    }
}
