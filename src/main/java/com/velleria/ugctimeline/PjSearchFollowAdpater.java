/*
 * Binds a list of user profiles into rows showing nickname, follower and following counts and a
 * profile picture, and opens the user's public profile when a row is tapped. Callers feed rows
 * through addTopEditors, which appends to the backing list. onCreateViewHolder inflates a row
 * whose child views UserSearchHolder looks up once, and onBindViewHolder fills them from the
 * UserDto at that position.
 */
package com.velleria.ugctimeline;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.velleria.shared_lib.api.RequestHelper;
import com.velleria.shared_lib.config.DeepLinkHandler;
import com.velleria.shared_lib.dto.UserDto;
import com.velleria.ugctimeline.R;

import java.util.ArrayList;
import java.util.List;

public class PjSearchFollowAdpater extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Backing list for the rows; it only grows, because addTopEditors appends and nothing here
     * removes entries.
     */
    private List<UserDto> topEditors = new ArrayList<>();

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View v = layoutInflater.inflate(R.layout.search_follow_item, parent, false);
        return new UserSearchHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        UserDto userDto = topEditors.get(position);
        int defaultPlaceHolder = R.drawable.profile_man;
        UserSearchHolder userSearchHolder = (UserSearchHolder) holder;
        userSearchHolder.nickname.setText(userDto.getNickname());

        userSearchHolder.followerCount.setText(userSearchHolder.itemView.getContext().getString(R.string.follower_data, String.valueOf(userDto.getFollowerCount())));

        userSearchHolder.followingCount.setText(userSearchHolder.itemView.getContext().getString(R.string.following_data, String.valueOf(userDto.getFollowingCount())));

        // Any gender other than "M" in either case, including null, picks the female placeholder;
        // "m" keeps the male one.
        if (!"M".equalsIgnoreCase(userDto.getGender())) {
            defaultPlaceHolder = R.drawable.profile_woman;
        }

        // A non-empty image name is turned into a URL by RequestHelper, with the placeholder shown
        // if loading fails; a null or empty name skips the network and shows the placeholder
        // directly.
        if (userDto.getProfileImage() != null && !userDto.getProfileImage().isEmpty()) {

            Glide.with(userSearchHolder.userImage).load(RequestHelper.getImagePath(userDto.getProfileImage(), false)).error(defaultPlaceHolder).into(userSearchHolder.userImage);
        } else {
            Glide.with(userSearchHolder.userImage).load(defaultPlaceHolder).into(userSearchHolder.userImage);
        }
        // The user id is stored as a string in the container's tag so the click listener reads it
        // from the clicked view.
        userSearchHolder.editorContainer.setTag(userDto.getId().toString());
        userSearchHolder.editorContainer.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {

                DeepLinkHandler.openPublicProfile(v.getTag().toString(), v.getContext());

            }

        });

    }

    @Override
    public int getItemCount() {
        return topEditors.size();
    }

    /**
     * Appends rather than replaces, so passing the same users twice shows them twice;
     * notifyDataSetChanged then rebinds every row.
     */
    public void addTopEditors(List<UserDto> topEditors) {
        this.topEditors.addAll(topEditors);
        this.notifyDataSetChanged();
    }

    public static class UserSearchHolder extends RecyclerView.ViewHolder {
        public ImageView userImage;
        public TextView nickname;
        public TextView followerCount;
        public TextView followingCount;
        public ViewGroup editorContainer;

        /**
         * Looks up the row's child views once per inflated layout so binding does not repeat
         * findViewById.
         */
        public UserSearchHolder(View v) {
            super(v);
            userImage = (ImageView) v.findViewById(R.id.userImage);
            nickname = (TextView) v.findViewById(R.id.nickname);
            followingCount = (TextView) v.findViewById(R.id.followingCount);
            followerCount = (TextView) v.findViewById(R.id.followerCount);
            editorContainer = (ViewGroup) v.findViewById(R.id.editorContainer);
        }
    }
}
