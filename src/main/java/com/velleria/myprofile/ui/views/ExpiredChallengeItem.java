/*
 * A vertical LinearLayout that inflates the expired-challenge layout as soon as it is constructed,
 * then lets setupData fill the status text, badge title and badge image from a ProfileBadgeDto.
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
import com.velleria.sharedapi.profile.dto.ProfileBadgeDto;

public class ExpiredChallengeItem extends LinearLayout {
    public TextView surveyStatus;

    public View scoreProgressView;
    public ImageView badgeImage;

    public TextView badgeTitle;
    public ViewGroup badgeLockWrapper;
    public TextView badgeScoreStatus;
    public TextView badgeExpiration;

    /**
     * Every constructor calls setupView, so the child views are looked up and ready right after
     * construction.
     */
    public ExpiredChallengeItem(Context context) {
        super(context);
        setupView();
    }

    public ExpiredChallengeItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView();
    }

    public ExpiredChallengeItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView();
    }

    public ExpiredChallengeItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setupView();
    }

    public void setupView(){
        // Sets MATCH_PARENT in both directions on this view itself.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        setLayoutParams(layoutParams);
        setOrientation(VERTICAL);
        View badgeView;
        // Inflated with a null root, so the layout's own root params are not applied; addView then
        // gives it this LinearLayout's default params.
        badgeView =  LayoutInflater.from(getContext())
                .inflate(R.layout.expired_challenge_item,null);
        addView(badgeView);
        badgeScoreStatus = badgeView.findViewById(R.id.badgeScoreStatus);
        badgeTitle = badgeView.findViewById(R.id.badgeTitle);
        badgeImage = badgeView.findViewById(R.id.badgeImage);
        badgeLockWrapper = badgeView.findViewById(R.id.badgeLockWrapper);
        surveyStatus = badgeView.findViewById(R.id.surveyStatus);
        scoreProgressView = badgeView.findViewById(R.id.scoreProgressView);
        badgeExpiration = badgeView.findViewById(R.id.badgeExpiration);
    }

    /**
     * Requires profileBadgeDto.badge to be non-null. The other looked-up views, such as the score
     * and expiration fields, are left as the layout defines them.
     */
    public void setupData(ProfileBadgeDto profileBadgeDto){
        surveyStatus.setText(R.string.final_questionary);

        badgeTitle.setText(profileBadgeDto.badge.getName());
        // With an image name, the URL comes from RequestHelper.getImagePath and Glide loads it
        // asynchronously; without one, only the background is cleared.
        if(profileBadgeDto.badge.getImageName()!=null){
            Glide.with(badgeImage).load(RequestHelper.getImagePath(profileBadgeDto.badge.getImageName())).into(badgeImage);
        }else{
            badgeImage.setBackground(null);
        }
    }
}
