/*
 * Shows another user's public profile for a user id read from the launching intent's data URI. On
 * each resume it asks the shared view model for the profile, follower counts and score, and binds
 * each LiveData result into the layout as it arrives. It also embeds a UGC list fragment for the
 * same id. The follow button hands the toggle to the view model, whose isFollowing LiveData drives
 * the button label.
 */
package com.velleria.pjpublic_profile;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.velleria.local_storage.SessionStorage;
import com.velleria.pjlogin_api.PjAuthorityManager;
import com.velleria.shared_lib.api.RequestHelper;
import com.velleria.shared_lib.config.CustomStatusBar;
import com.velleria.shared_lib.dto.StatusBarInfo;
import com.velleria.shared_lib.dto.UserDto;
import com.velleria.sharedapi.profile.dto.FollowingFollowersDto;
import com.velleria.sharedapi.session.PJSessionManager;
import com.velleria.ugctimeline.timeline.ui.UgcListFragment;

public class PjPublicProfileActivity extends AppCompatActivity implements CustomStatusBar {

    /**
     * Obtained through ViewModelProvider, so the same instance is kept across configuration
     * changes along with the data it has posted.
     */
    private PjPublicProfileViewModel mViewModel;
    /**
     * Stays null when the intent has no data URI or its userId query parameter cannot be parsed,
     * and is then passed on as null.
     */
    private Long userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pj_public_profile);
        mViewModel = new ViewModelProvider(this).get(PjPublicProfileViewModel.class);
        ViewGroup btnNavBack = findViewById(R.id.navBack);
        btnNavBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Only URI-based launches carry an id here; other launches leave userId null.
        if (getIntent().getData() != null) {
            try{
                // Long.parseLong throws NumberFormatException on a missing (null) or non-numeric
                // parameter, and the catch below swallows it.
                userId = Long.parseLong(getIntent().getData().getQueryParameter("userId"));
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                // Only ON_RESUME has RESUMED as its target state, so the three fetches run on the
                // first resume and again on every later return to this screen, refreshing the
                // data.
                if (event.getTargetState().equals(Lifecycle.State.RESUMED)) {
                    // Observers tied to the activity only receive values while it is at least
                    // started, and stop when it is destroyed.
                    mViewModel.getPublicProfile(userId).observe(PjPublicProfileActivity.this, new Observer<UserDto>() {
                        @Override
                        public void onChanged(UserDto dto) {
                            setupAccountData(dto);
                        }
                    });
                    mViewModel.getFollowerData(userId).observe(PjPublicProfileActivity.this, new Observer<FollowingFollowersDto>() {
                        @Override
                        public void onChanged(FollowingFollowersDto dto) {
                            setFollowersData(dto);
                        }
                    });
                    mViewModel.getProfileScore(userId).observe(PjPublicProfileActivity.this, new Observer<String>() {
                        @Override
                        public void onChanged(String s) {
                            setProfileScore(s);
                        }
                    });
                }
            }
        });
        // The fragment gets the same, possibly null, userId as the view model calls.
        getSupportFragmentManager().beginTransaction().replace(R.id.profileUgc, UgcListFragment.newInstance(userId)).commit();
    }

    private void setupAccountData(UserDto dto) {

        ImageView profileImageView = findViewById(R.id.profileImage);
        TextView nicknameView = findViewById(R.id.nickname);
        TextView ageView = findViewById(R.id.userAge);
        TextView cityView = findViewById(R.id.userCity);
        TextView socialImpactView = findViewById(R.id.socailImpactScore);
        ViewGroup followBtn = findViewById(R.id.followButton);

        nicknameView.setText(dto.getNickname());
        // The age is turned into a string and filled into the user_age format resource.
        ageView.setText(getString(R.string.user_age, String.valueOf(dto.getAge())));
        cityView.setText(dto.getCity());
        int placeHolder;
        // Calling equalsIgnoreCase on the literal tolerates a null gender, so "M" or "m" picks the
        // man drawable and anything else, including null, picks the woman drawable.
        if ("M".equalsIgnoreCase(dto.getGender())) {
            placeHolder = com.velleria.ugctimeline.R.drawable.profile_man;
        } else {
            placeHolder = com.velleria.ugctimeline.R.drawable.profile_woman;
        }
        // A non-empty image path is loaded remotely, and error() shows the gender placeholder if
        // that load fails; with no path, only the placeholder is loaded.
        if (dto.getProfileImage() != null && !dto.getProfileImage().isEmpty()) {
            com.bumptech.glide.Glide.with(profileImageView).load(RequestHelper.getImagePath(dto.getProfileImage(),false)).error(placeHolder).into(profileImageView);
        } else {
            Glide.with(profileImageView).load(placeHolder).into(profileImageView);
        }
        socialImpactView.setText(String.valueOf(dto.getSocialImpactScore()));

        // Hides follow when viewing one's own profile; the null check keeps equals from being
        // called on a missing id.
        if (userId != null && userId.equals(SessionStorage.getLocalUserId())){
            followBtn.setVisibility(View.GONE);
        }

        // isFollowing is seeded from the fetched profile and flipped by updateFollowUser, and
        // switchFollowButton relabels the button for each new value.
        mViewModel.getIsFollowing().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isFollowing) {
                switchFollowButton(isFollowing);
            }
        });

        followBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the authority check fails, nothing is toggled and the button stays enabled.
                if (!PjAuthorityManager.canFollowUser(PjPublicProfileActivity.this)) {
                    return;
                }
                PJSessionManager.validateAuthorization(PjPublicProfileActivity.this);
                // The button stays disabled for the 500 ms delay, so extra taps in that window are
                // ignored; the toggle and re-enable then run on the main thread.
                followBtn.setEnabled(false);
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mViewModel.updateFollowUser();
                        followBtn.setEnabled(true);
                    }
                }, 500);
            }
        });

    }

    /**
     * The two count fields are written straight into the fans and following labels.
     */
    private void setFollowersData(FollowingFollowersDto dto) {
        TextView followers = findViewById(R.id.fansValue);
        TextView following = findViewById(R.id.followingValue);
        followers.setText(dto.followerCount);
        following.setText(dto.followingCount);
    }

    private void setProfileScore(String s) {
        TextView profileScore = findViewById(R.id.profileScore);
        profileScore.setText(s);
    }

    /**
     * LiveData delivers onChanged on the main thread, which is where this is called.
     */
    private synchronized void switchFollowButton(boolean isFollowing) {
        ViewGroup followBtn = findViewById(R.id.followButton);
        TextView text = followBtn.findViewById(com.velleria.ugctimeline.R.id.followBtnText);
        // Only the not-following branch sets the text colour to white; the following branch
        // changes just the text.
        if (isFollowing) {
            text.setText(com.velleria.ugctimeline.R.string.already_follow);
        } else {
            text.setTextColor(getResources().getColor(com.velleria.ugctimeline.R.color.white));
            text.setText(com.velleria.ugctimeline.R.string.follow_btn);
        }
    }

    /**
     * Gives a fixed red status bar background with the light-icon option switched off.
     */
    @Override
    public StatusBarInfo getStatusBarInfo() {
        StatusBarInfo statusBarInfo = new StatusBarInfo();
        statusBarInfo.setStatusBgColor("#ff2745");
        statusBarInfo.setLightIconBg(false);
        return statusBarInfo;
    }
}
