/*
 * Grid adapter for interest badges. Tapping a badge image toggles its id in a set of checked ids
 * and redraws every item with a tick or a plus icon. addBadges installs the list and pre-checks
 * badges the user already holds, getCheckedBadges exposes the live set to callers, and
 * setCheckedBadges swaps it out. onViewAttachedToWindow decides on each attach whether an item
 * spans the full grid width.
 */
package com.velleria.pjboarding_interest;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.velleria.shared_lib.api.RequestHelper;
import com.velleria.sharedapi.profile.dto.ProfileBadeItemDto;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BadgeinterestAdpater extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Replaced by reference in addBadges, not copied.
     */
    private List<ProfileBadeItemDto> interestBadges = new ArrayList<>();
    /**
     * Holds badge ids, not positions, so selections stay tied to badges if the list order changes.
     */
    private Set<Long> checkedBadges = new HashSet<>();

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.badge_interest_item, parent, false);
        return new BadgeHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ProfileBadeItemDto badge = interestBadges.get(position);
        BadgeHolder badgeHolder = (BadgeHolder) holder;
        badgeHolder.badgeName.setText(badge.getName());
        Glide.with(badgeHolder.badgeImage).load(RequestHelper.getImagePath(badge.getImageName())).into(badgeHolder.badgeImage);
        // The click handler reads the id back from this tag and parses it as a Long; a parse
        // failure is caught and the tap is ignored.
        badgeHolder.badgeImage.setTag(badge.getId());
        if (checkedBadges.contains(badge.getId())) {
            badgeHolder.checkBox.setImageDrawable(AppCompatResources.getDrawable(badgeHolder.itemView.getContext(), R.drawable.r_tick));
        } else {
            badgeHolder.checkBox.setImageDrawable(AppCompatResources.getDrawable(badgeHolder.itemView.getContext(), R.drawable.r_plus));
        }
        badgeHolder.badgeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Long bid = Long.parseLong(view.getTag().toString());
                    if (checkedBadges.contains(bid)) {
                        // Set membership uses Long equality, so the parsed id matches ids stored
                        // from the DTOs.
                        checkedBadges.remove(bid);
                    } else {
                        checkedBadges.add(bid);
                    }

                    // Rebinds every item, not just this one, to refresh its icon.
                    notifyDataSetChanged();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return interestBadges.size();
    }


    public static class BadgeHolder extends RecyclerView.ViewHolder {
        public ImageView badgeImage;
        public TextView badgeName;
        public ImageView checkBox;

        public BadgeHolder(@NonNull View itemView) {
            super(itemView);
            badgeImage = itemView.findViewById(R.id.badgeImage);
            badgeName = itemView.findViewById(R.id.badgeName);
            checkBox = itemView.findViewById(R.id.checkBox);
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Only the last item can span the full width, and only when size + 2 is divisible by 3.
        // With 7 badges, 9 % 3 is 0, so position 6 spans; with 6 badges, 8 % 3 is 2, so none do.
        // The else branch resets recycled holders that spanned earlier.
        if (holder.getLayoutPosition() == interestBadges.size() - 1 && ((interestBadges.size() + 2) % 3) == 0)
            ((StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams()).setFullSpan(true);
        else
            ((StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams()).setFullSpan(false);

    }

    public void addBadges(List<ProfileBadeItemDto> interestBadges) {
        this.interestBadges = interestBadges;

        // checkedBadges is not cleared first, so ids checked before this call stay checked.
        for (ProfileBadeItemDto b : interestBadges) {
            if (b.userInterest) {
                this.checkedBadges.add(b.getId());
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live set, so later taps keep changing what the caller holds.
     */
    public Set<Long> getCheckedBadges() {
        return checkedBadges;
    }

    public void setCheckedBadges(Set<Long> checkedBadges) {
        this.checkedBadges = checkedBadges;
        notifyDataSetChanged();
    }
}
