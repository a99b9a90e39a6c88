/*
 * List adapter for top editors. Tapping an editor's row toggles that editor's user id in a set of
 * checked ids and refreshes only that row's tick or plus icon. addTopEditors installs the list and
 * starts with every editor checked, and callers read or replace the id set through
 * getCheckedBadges and setCheckedBadges.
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

import com.bumptech.glide.Glide;
import com.velleria.shared_lib.api.RequestHelper;
import com.velleria.sharedapi.profile.dto.TopEditorsDto;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FollowinterestAdpater extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<TopEditorsDto> topEditors = new ArrayList<>();
    /**
     * Holds editor user ids, not positions.
     */
    private Set<Long> checkedBadges = new HashSet<>();

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.follow_interest_item, parent, false);
        return new BadgeHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TopEditorsDto topEditorsDto = topEditors.get(position);
        BadgeHolder badgeHolder = (BadgeHolder) holder;
        badgeHolder.nickname.setText(topEditorsDto.getNickname());
        // The score is converted to a string and passed as the argument of the editor_score format
        // resource.
        badgeHolder.editorScore.setText(holder.itemView.getContext().getString(R.string.editor_score,String.valueOf(topEditorsDto.editorScore)));
        Glide.with(badgeHolder.userImage).load(RequestHelper.getImagePath(topEditorsDto.getProfileImage(),false)).into(badgeHolder.userImage);
        if (checkedBadges.contains(topEditorsDto.getUserId())) {
            badgeHolder.checkBox.setImageDrawable(AppCompatResources.getDrawable(badgeHolder.itemView.getContext(), R.drawable.r_tick));
        } else {
            badgeHolder.checkBox.setImageDrawable(AppCompatResources.getDrawable(badgeHolder.itemView.getContext(), R.drawable.r_plus));
        }
        // The position is stored on the row so the click handler can look the editor up again; it
        // is reset on each bind, so it follows rebinds.
        badgeHolder.editorContainer.setTag(position);
        badgeHolder.editorContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    int actualPosition = Integer.parseInt(view.getTag().toString());
                    // An out-of-range position or a bad tag throws inside the try, and the tap is
                    // ignored.
                    Long uid = topEditors.get(actualPosition).userId;
                    if (checkedBadges.contains(uid)) {
                        checkedBadges.remove(uid);
                    } else {
                        checkedBadges.add(uid);
                    }
                    // Only the tapped row is rebound, unlike a full refresh.
                    notifyItemChanged(actualPosition);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return topEditors.size();
    }


    public static class BadgeHolder extends RecyclerView.ViewHolder {
        public ImageView userImage;
        public TextView nickname;
        public TextView editorScore;
        public ViewGroup editorContainer;
        public ImageView checkBox;

        public BadgeHolder(@NonNull View itemView) {
            super(itemView);
            userImage = itemView.findViewById(R.id.userImage);
            nickname = itemView.findViewById(R.id.nickname);
            checkBox = itemView.findViewById(R.id.checkBox);
            editorScore = itemView.findViewById(R.id.editorScore);
            editorContainer = itemView.findViewById(R.id.editorContainer);

        }
    }


    /**
     * Every supplied editor is added to the checked set, so all start ticked; ids from earlier
     * calls are kept because the set is not cleared.
     */
    public void addTopEditors(List<TopEditorsDto> topEditors) {
        this.topEditors = topEditors;
        for(int i = 0; i < topEditors.size(); i++){
            checkedBadges.add(topEditors.get(i).userId);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live set rather than a copy, so it reflects later taps.
     */
    public Set<Long> getCheckedBadges() {
        return checkedBadges;
    }

    /**
     * Replaces the set and rebinds all rows; later taps then toggle ids in the given set.
     */
    public void setCheckedBadges(Set<Long> checkedBadges) {
        this.checkedBadges = checkedBadges;
        notifyDataSetChanged();
    }
}
