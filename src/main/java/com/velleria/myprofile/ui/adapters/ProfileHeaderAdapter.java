/*
 * Shows a single profile header row built from three separately loaded pieces: follower counts,
 * account data and score. Each setter stores its piece and rebinds the row, and binding fills in
 * only the pieces that have arrived, so they can come in any order. Binding also attaches click
 * handlers: the profile image calls an optional picker listener, and the other buttons open
 * settings, the public profile, follower or following search, or the review score through
 * DeepLinkHandler.
 */
package com.velleria.myprofile.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velleria.local_storage.SessionStorage;
import com.velleria.myprofile.R;
import com.velleria.shared_lib.api.RequestHelper;
import com.velleria.shared_lib.config.DeepLinkHandler;
import com.velleria.shared_lib.dto.UserDto;
import com.velleria.sharedapi.profile.dto.FollowingFollowersDto;

public class ProfileHeaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Each piece stays null until its setter runs, and onBindViewHolder skips any that are still
     * null.
     */
    private FollowingFollowersDto followersData;
    private UserDto accountDto;
    private String scrore;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View contactView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.profile_header, viewGroup, false);


        ProfileHeaderViewHolder profileImageHeaderViewHolder = new ProfileHeaderViewHolder(contactView);


        return profileImageHeaderViewHolder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ProfileHeaderViewHolder viewHolder = (ProfileHeaderViewHolder)holder;

        if(followersData != null){
            viewHolder.setFollowersData(followersData);
        }

        if(accountDto != null){
            viewHolder.setAccountData(accountDto);
        }

        if(scrore != null){
            viewHolder.setProfileScore(scrore);
        }




        // Listeners are recreated on every bind. The picker listener is read at click time, so one
        // set after binding still works, and without one the tap does nothing.
        viewHolder.profileImageWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              if(invokePickerListener != null){
                  invokePickerListener.invokePicker();
              }
            }
        });

        viewHolder.profileSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeepLinkHandler.showSettings(null,v.getContext());
            }
        });



        viewHolder.profileViewMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The public-profile, follower and following actions all pass the local user value
                // from SessionStorage, read when the button is clicked.
                DeepLinkHandler.openPublicProfile(SessionStorage.getLocalUserSt(), v.getContext());

            }
        });

        viewHolder.followerInfoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The string argument selects which list the search screen opens with; the
                // following button below passes "following".
                DeepLinkHandler.showUgcSearch(v.getContext(),"follower", SessionStorage.getLocalUserSt());
            }
        });

        viewHolder.followingInfoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeepLinkHandler.showUgcSearch(v.getContext(),"following", SessionStorage.getLocalUserSt());


            }
        });

        viewHolder.seeScoreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DeepLinkHandler.showUgcReviewScore( v.getContext());

            }
        });







    }

    /**
     * Each setter rebinds the single header row, so the latest values of all three fields are
     * applied together.
     */
    public void setFollowersData(FollowingFollowersDto data){
        this.followersData = data;
        notifyDataSetChanged();
    }

    public void setAccountData(UserDto data){
        this.accountDto = data;
        notifyDataSetChanged();
    }

    public void setProfileScore(String score){
        this.scrore = score;
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return 1;
    }


    /**
     * Looks up all header views once, when the holder is created. The set methods write into these
     * views and assume the matching ids exist in the profile_header layout.
     */
    protected static class  ProfileHeaderViewHolder extends  RecyclerView.ViewHolder{

        public ImageView profileViewMore;

        public ViewGroup profileSettings;
        public ImageView  profileImage;
        public ViewGroup  profileImageWrapper;
        public TextView nickname;
        public TextView followerCount;
        public TextView followingCount;
        public TextView profileScore;

        public ViewGroup followingInfoBtn;
        public ViewGroup followerInfoBtn;
        public ViewGroup seeScoreBtn;

        public ProfileHeaderViewHolder(View itemView) {
            super(itemView);

            profileViewMore = (ImageView) itemView.findViewById(R.id.profileViewMore);

            profileSettings = (ViewGroup) itemView.findViewById(R.id.profileSettings);
            profileImage = (ImageView) itemView.findViewById(R.id.profileImage);
            profileImageWrapper = (ViewGroup) itemView.findViewById(R.id.profileImageWrapper);
            nickname = (TextView) itemView.findViewById(R.id.nickname);
            followerCount = (TextView) itemView.findViewById(R.id.followerCount);
            followingCount = (TextView) itemView.findViewById(R.id.followingCount);
            profileScore = (TextView) itemView.findViewById(R.id.profileScore);
            followingInfoBtn = (ViewGroup) itemView.findViewById(R.id.followingInfoBtn);
            followerInfoBtn = (ViewGroup) itemView.findViewById(R.id.followerInfoBtn);
            seeScoreBtn = (ViewGroup) itemView.findViewById(R.id.seeScoreBtn);


        }

        public void setFollowersData(FollowingFollowersDto followersDto){

            followerCount.setText(followersDto.followerCount);
            followingCount.setText(followersDto.followingCount);

        }

        public void setAccountData(UserDto accountDto){

            nickname.setText(accountDto.getNickname());
            setProfileImage(accountDto.getProfileImage());



        }

        public void setProfileScore(String scrore){
            profileScore.setText(scrore);
        }

        public void setProfileImage(String profileImage){

            // Glide.with(view) ties the request to that view, and a new load into the same
            // ImageView replaces any earlier one.
            Glide.with(this.profileImage)
                    .load(RequestHelper.getImagePath(profileImage,true))
                    .into(this.profileImage);

        }

    }


    private ProfilePickImageListener invokePickerListener;

    /**
     * Writes the new image into the held account so the next bind loads it. If the account data
     * has not arrived yet, the image is dropped, though the row is still rebound.
     */
    public void setProfileImage(String profileImage){

        if(accountDto != null){
          accountDto.setProfileImage(profileImage);
        }
        notifyDataSetChanged();
    }


    public void setInvokePickerListener(ProfilePickImageListener listener){
        this.invokePickerListener = listener;
    }


    /**
     * Lets the host open an image picker when the profile photo area is tapped.
     */
    public interface ProfilePickImageListener{
        abstract void invokePicker();

    }
}
