/*
 * Binds user badge records into grid cells showing the badge name, a Glide-loaded image, a bar
 * sized to points over goal score, and a points/goal label. addBadges swaps in a new list and
 * rebinds every row; until it is called the list is empty and nothing shows.
 * onViewAttachedToWindow lets a lone last cell fill the row of a three-column staggered grid.
 */
package com.velleria.mybadges;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.velleria.shared_lib.api.RequestHelper;
import com.velleria.sharedapi.badgedetail.dto.UserBadgeDto;
import com.velleria.sharedapi.profile.dto.ProfileBadeItemDto;

import java.util.ArrayList;
import java.util.List;

public class MyBadgesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds the four views looked up once from R.layout.my_badge_item, so a rebind does not search
     * the view tree again.
     */
    public static class BadgeHolder extends RecyclerView.ViewHolder {
        public TextView badgeScoreStatus;
        public ImageView badgeImage;
        public TextView badgeName;
        public View scoreProgressView;

        public BadgeHolder(@NonNull View itemView) {
            super(itemView);
            badgeImage = itemView.findViewById(R.id.badgeImage);
            badgeName = itemView.findViewById(R.id.badgeName);
            scoreProgressView = itemView.findViewById(R.id.scoreProgressView);
            badgeScoreStatus = itemView.findViewById(R.id.badgeScoreStatus);
        }
    }

    /**
     * addBadges replaces this reference without copying, so the adapter then reads the caller's
     * list directly.
     */
    private List<UserBadgeDto> interestBadges;

    public MyBadgesAdapter() {
        interestBadges = new ArrayList<>();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_badge_item, parent, false);
        return new BadgeHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        UserBadgeDto dto = interestBadges.get(position);
        BadgeHolder badgeHolder = (BadgeHolder) holder;
        ProfileBadeItemDto badge = dto.getBadge();
        if (dto.getBadge() == null){
            return;
        }
        badgeHolder.badgeName.setText(badge.getName());
        Glide.with(badgeHolder.badgeImage).load(RequestHelper.getImagePath(badge.getImageName())).into(badgeHolder.badgeImage);
        badgeHolder.badgeImage.setTag(badge.getId());

        // Set progress bar width based on percentage
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) badgeHolder.scoreProgressView.getLayoutParams();

        // Example: 30 points against a goal of 120 gives 0.25, so the bar takes a quarter of its
        // constrained width. Points above the goal give more than 1, and a goal of 0 gives
        // Infinity or NaN, since float division does not throw.
        float progressWidth = (float) dto.getPoint() / (float) badge.getGoalScore();
        layoutParams.matchConstraintPercentWidth = progressWidth;
        // Writing the params back with setLayoutParams is what requests a new layout; changing the
        // field alone would not redraw the bar.
        badgeHolder.scoreProgressView.setLayoutParams(layoutParams);

        String scoreLabel = badgeHolder.itemView.getContext().getString(R.string.badge_gained_score, String.valueOf(dto.getPoint()), String.valueOf(badge.getGoalScore()));
        badgeHolder.badgeScoreStatus.setText(scoreLabel);
    }

    @Override
    public int getItemCount() {
        return interestBadges.size();
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        // the last item spans the full width when it is alone in its row
        super.onViewAttachedToWindow(holder);
        // (size + 2) % 3 == 0 holds when the size leaves remainder 1 after dividing by 3. With 4
        // badges the last one, at position 3, takes the whole row; with 3 or 5 it does not. The
        // else branch clears the flag because holders are recycled and may still carry full span
        // from an earlier position.
        if(holder.getLayoutPosition() == interestBadges.size()-1 && (interestBadges.size() + 2) % 3 == 0){
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            p.setFullSpan(true);
        }else{
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            p.setFullSpan(false);
        }
    }

    public void addBadges(List<UserBadgeDto> interestBadges) {
        this.interestBadges = interestBadges;
        notifyDataSetChanged();
    }
}
