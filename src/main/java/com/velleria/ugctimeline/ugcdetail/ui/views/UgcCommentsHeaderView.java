/*
 * Header of a UGC comments screen. Every constructor inflates ugc_comments_header into this
 * LinearLayout and keeps references to its avatar, name, title, content text and image
 * RecyclerView, all public so callers can fill them directly. setupData fills only the avatar,
 * nickname and title from a UgcDetailDto, so the content text and image collection are left for
 * the caller.
 */
package com.velleria.ugctimeline.ugcdetail.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velleria.shared_lib.api.RequestHelper;
import com.velleria.ugctimeline.R;
import com.velleria.ugctimeline.ugcdetail.dto.UgcDetailDto;

public class UgcCommentsHeaderView extends LinearLayout {
    /**
     * Public fields mirror the getters, so callers may reach these views either way.
     */
    public ImageView userAvatar;
    public TextView username;
    public TextView ugcTitle;
    /**
     * Plain flag kept for callers; changing it alters no view in this class.
     */
    public boolean isExpanded = false;
    public TextView ugcContentText;
    public RecyclerView imageCollection;

    public UgcCommentsHeaderView(Context context) {
        super(context);
        setupViews();
    }

    public UgcCommentsHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupViews();
    }

    public UgcCommentsHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews();
    }

    public UgcCommentsHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setupViews();
    }

    private void setupViews(){
        Log.d("setupViews","ugcHeader");
        // Attaching to this makes the header's children direct descendants, so each findViewById
        // below searches the inflated layout.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.ugc_comments_header, this);
        imageCollection = view.findViewById(R.id.imageCollection);
        ugcContentText = view.findViewById(R.id.ugcContentText);
        ugcTitle = view.findViewById(R.id.ugcTitle);
        userAvatar = view.findViewById(R.id.userAvatar);
        username = view.findViewById(R.id.username);

    }

    public void setupData(UgcDetailDto ugcDetail){
        // Without a user nothing is set, not even the title, so the views keep whatever they
        // showed before.
        if(ugcDetail.getUser() == null){
            return;
        }
        // The profile image path is resolved by RequestHelper before Glide loads it into the
        // avatar.
        Glide.with(getContext())
                .load(RequestHelper.getImagePath(ugcDetail.getUser().getProfileImage()))
                .into(userAvatar);
        username.setText(ugcDetail.getUser().getNickname());
        ugcTitle.setText(ugcDetail.getTitle());
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }

    public TextView getUgcContentText() {
        return ugcContentText;
    }

    /**
     * Only swaps the stored reference; the TextView in the inflated layout stays attached and
     * unchanged.
     */
    public void setUgcContentText(TextView ugcContentText) {
        this.ugcContentText = ugcContentText;
    }

    public RecyclerView getImageCollection() {
        return imageCollection;
    }
}
