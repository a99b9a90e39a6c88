/*
 * Inflates the profile header layout into this LinearLayout and exposes a holder that pushes
 * profile data into its child views. Every constructor ends in setupViews, which inflates the
 * layout, adds it as the only child and builds the holder from that inflated root. Callers take
 * the holder from getProfileHeaderViewHolder and call its setters for follower counts, account
 * data, score or image. The holder looks up its views once, in its own constructor, so its setters
 * rely on the layout containing every id it searches for.
 */
package com.velleria.myprofile.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velleria.myprofile.R;
import com.velleria.shared_lib.api.RequestHelper;
import com.velleria.shared_lib.dto.UserDto;
import com.velleria.sharedapi.profile.dto.FollowingFollowersDto;

public class ProfileHeaderView extends LinearLayout {

    /**
     * Set once by setupViews during construction and never replaced, so every call returns the
     * same holder, bound to the same inflated views.
     */
    private ProfileHeaderViewHolder profileHeaderViewHolder;

    public ProfileHeaderView(Context context) {
        super(context);
        setupViews();
    }

    public ProfileHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews();
    }

    public ProfileHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews();
    }

    public ProfileHeaderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setupViews();
    }

    private void setupViews() {
        LayoutInflater inf = LayoutInflater.from(getContext());
        // With a null parent, the layout_* attributes on the XML root are ignored, so addView
        // below gives the root this LinearLayout's default layout params.
        View viewRoot = inf.inflate(R.layout.profile_header, null);
        this.addView(viewRoot);

        // Built after addView from the same root, so the holder's fields point at the views
        // actually on screen.
        profileHeaderViewHolder = new ProfileHeaderViewHolder(viewRoot);
    }

    public ProfileHeaderViewHolder getProfileHeaderViewHolder() {
        return profileHeaderViewHolder;
    }

    /**
     * Static, so it holds no reference to the outer view; it only knows the views passed to its
     * constructor.
     */
    public static class ProfileHeaderViewHolder {
        public ProfileHeaderViewHolder(View view) {
            profileViewMore = view.findViewById(R.id.profileViewMore);
            profileSettings = view.findViewById(R.id.profileSettings);
            profileImage = view.findViewById(R.id.profileImage);
            profileImageWrapper = view.findViewById(R.id.profileImageWrapper);
            nickname = view.findViewById(R.id.nickname);
            followerCount = view.findViewById(R.id.followerCount);
            followingCount = view.findViewById(R.id.followingCount);
            profileScore = view.findViewById(R.id.profileScore);
        }
        public ImageView profileViewMore;
        public ImageView profileSettings;
        public ImageView profileImage;
        public ViewGroup profileImageWrapper;
        public TextView nickname;
        public TextView followerCount;
        public TextView followingCount;
        public TextView profileScore;

        public void setFollowersData(FollowingFollowersDto followersData) {
            followerCount.setText(followersData.followerCount);
            followingCount.setText(followersData.followingCount);
        }

        /**
         * Sets the nickname text and then starts an image load from the same user object.
         */
        public void setAccountData(UserDto userData) {
            nickname.setText(userData.getNickname());
            setProfileImage(userData.getProfileImage());
        }

        public void setProfileScore(String score) {
            profileScore.setText(score);
        }

        public void setProfileImage(String profileImagePath) {
            // Glide ties the request to the ImageView's lifecycle; loading into the same view
            // again replaces any earlier request for it, so the latest call wins.
            Glide.with(profileImage).load(RequestHelper.getImagePath(profileImagePath, true)).into(profileImage);
        }
    }
}
