/*
 * Shows user search results as rows with nickname, follower and following counts and a profile
 * picture, and opens the user's public profile when a row's container is tapped. Results arrive
 * through addTopEditors, which appends to the held list, so successive pages pile up in order.
 * Each bind picks a gender-based fallback drawable and loads the profile image with Glide when one
 * is set. It also stores the user id as the container's tag for the click handler.
 */
package com.velleria.ugctimeline.ugcsearch;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velleria.shared_lib.api.RequestHelper;
import com.velleria.shared_lib.config.DeepLinkHandler;
import com.velleria.shared_lib.dto.UserDto;
import com.velleria.ugctimeline.R;

import java.util.ArrayList;
import java.util.List;

public class PjSearchUserAdpater extends  RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private List<UserDto> topEditors = new ArrayList<>();

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_user_item, parent, false);
        return new UserSearchHolder(layoutView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
       UserDto user = topEditors.get(position);
       UserSearchHolder userSearchHolder = (UserSearchHolder) holder;

       userSearchHolder.nickname.setText(user.getNickname());
       // Each count is turned into a string and inserted into a localized format resource, so the
       // wording around the number comes from the string resources.
       userSearchHolder.followerCount.setText(userSearchHolder.itemView.getContext().getString(R.string.follower_data,String.valueOf(user.getFollowerCount())));
       userSearchHolder.followingCount.setText(userSearchHolder.itemView.getContext().getString(R.string.following_data,String.valueOf(user.getFollowingCount())));

        // The fallback is the woman drawable unless the gender equals "M" in any letter case. A
        // null or unknown gender also gets the woman drawable.
        int defaultImgUrl = R.drawable.profile_woman;
        if("M".equalsIgnoreCase(user.getGender())){
            defaultImgUrl = R.drawable.profile_man;
        }

        // With a non-empty image path, Glide shows the fallback if the load fails. A null or empty
        // path loads the fallback directly.
        if(user.getProfileImage()!=null && !user.getProfileImage().isEmpty()) {
            Glide.with(userSearchHolder.userImage)
                    .load(RequestHelper.getImagePath(user.getProfileImage(),false))
                    .error(defaultImgUrl)
                    .into(userSearchHolder.userImage);
        }else {
            Glide.with(userSearchHolder.userImage)
                    .load(defaultImgUrl)
                    .into(userSearchHolder.userImage);
        }

        // The listener reads the id from the tag at click time, so it always opens the user bound
        // to this holder most recently.
        userSearchHolder.editorContainer.setTag(user.getId().toString());
        userSearchHolder.editorContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeepLinkHandler.openPublicProfile(v.getTag().toString(), v.getContext());
            }
        });
    }

    public static class UserSearchHolder extends  RecyclerView.ViewHolder{

        public ImageView userImage;
        public TextView nickname;
        public TextView followingCount;
        public TextView followerCount;
        public ViewGroup editorContainer;

        public UserSearchHolder(@NonNull View itemView) {
            super(itemView);
            userImage = (ImageView) itemView.findViewById(R.id.userImage);
            nickname = (TextView)itemView.findViewById(R.id.nickname);
            followingCount = (TextView)itemView.findViewById(R.id.followingCount);
            followerCount = (TextView) itemView.findViewById(R.id.followerCount);
            editorContainer = (ViewGroup)itemView.findViewById(R.id.editorContainer);
        }
    }

    @Override
    public int getItemCount() {
        return topEditors.size();
    }

    /**
     * Appends rather than replaces, so each page delivered by the paging fragment is added after
     * earlier ones; the whole list is then redrawn.
     */
    public void addTopEditors(List<UserDto> user_data) {
        topEditors.addAll(user_data);
        notifyDataSetChanged();
    }
}
