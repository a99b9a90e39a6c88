/*
 * Lists a badge's challenges, one card per ChallengeUserDto, with its icon, name, goal score and
 * approval state. The host replaces the whole list through setChallenges. Each bind tags three
 * clickable views with the challenge id as a string and forwards their taps to
 * ChallengesListClickListener: the card body and the score frame go to onChallengeClick, and the
 * reason button goes to onRejectedDetail. The host also reads the public challenges field directly
 * to look up the clicked entry.
 */
package com.velleria.badgedetail.ui.adapter;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velleria.badgedetail.R;
import com.velleria.shared_lib.api.RequestHelper;
import com.velleria.sharedapi.profile.dto.ChallengeUserDto;

import java.util.ArrayList;
import java.util.List;

public class ChallengesListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The list starts empty, so the count is 0 before data arrives. setChallenges stores the
     * caller's list reference as it is.
     */
    public List<ChallengeUserDto> challenges = new ArrayList<>();
    private ChallengesListClickListener mChallengesListClickListener;
    private static class ChallengeItemHolder extends RecyclerView.ViewHolder {
        public TextView challengeScore;
        public ImageView challengeIcon;
        public TextView challengeName;
        public ImageView challengeStatus;
        public ViewGroup checkReasonBtn;
        public TextView approveStatus;
        public ViewGroup clickableWrapper;
        public ViewGroup scoreFrame;

        public ChallengeItemHolder(@NonNull View itemView) {
            super(itemView);
            CardView challengeCard = itemView.findViewById(R.id.challengeCard);
            // The shadow colour is set only on Android Q and later. Earlier versions keep the
            // card's default shadow.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                challengeCard.setOutlineSpotShadowColor(itemView.getContext().getColor(R.color.box_shadow_bg));
            }
            challengeScore = itemView.findViewById(R.id.challengeScore);
            challengeIcon = itemView.findViewById(R.id.challengeIcon);
            challengeName = itemView.findViewById(R.id.challengeName);
            challengeStatus = itemView.findViewById(R.id.challengeStatus);
            checkReasonBtn = itemView.findViewById(R.id.checkReasonBtn);
            approveStatus = itemView.findViewById(R.id.approveStatus);
            clickableWrapper = itemView.findViewById(R.id.clickableWrapper);
            scoreFrame = itemView.findViewById(R.id.scoreFrame);
        }

        public void setData(ChallengeUserDto data) {
            // When the entry has no icon name, the shared pj_challenge drawable is shown.
            if (data.challengeIcon != null) {
                Glide
                        .with(challengeIcon)
                        .load(RequestHelper.getImagePath(data.challengeIcon))
                        .into(challengeIcon);
            } else {
                challengeIcon.setImageDrawable(ResourcesCompat.getDrawable(challengeIcon.getResources(), com.velleria.shared_resources.R.drawable.pj_challenge, null));
            }
            challengeName.setText(data.challengeName);
            // The goal score is turned into text and placed into the score_format string.
            challengeScore.setText(itemView.getResources().getString(R.string.score_format, String.valueOf(data.goalScore)));
            setApprovalStatus(data.approvedStatus);
        }

        private void setApprovalStatus(String approvalStatus) {
            // Both views are reset on every bind. Holders are recycled, and a holder that last
            // showed a rejected item would otherwise still hide the status icon and show the
            // reason button.
            challengeStatus.setVisibility(View.VISIBLE);
            checkReasonBtn.setVisibility(View.GONE);
            // Lowercasing makes the match ignore case. The default label falls through into
            // "unattempted", so any unknown status is drawn as unattempted.
            switch (approvalStatus.toLowerCase()) {
                default:
                case "unattempted":
                    challengeStatus.setImageDrawable(ResourcesCompat.getDrawable(challengeStatus.getResources(), com.velleria.shared_resources.R.drawable.challenge_unattempted, null));
                    approveStatus.setText(R.string.challenge_rules);
                    break;
                case "pending":
                    challengeStatus.setImageDrawable(ResourcesCompat.getDrawable(challengeStatus.getResources(), com.velleria.shared_resources.R.drawable.challenge_pending, null));
                    approveStatus.setText(R.string.challenge_pending);
                    break;
                // A rejected challenge shows no status icon. In its place is the button that opens
                // the rejection detail.
                case "rejected":
                    challengeStatus.setVisibility(View.GONE);
                    checkReasonBtn.setVisibility(View.VISIBLE);
                    approveStatus.setText(R.string.challenge_rejected);
                    break;
                case "approved":
                    challengeStatus.setImageDrawable(ResourcesCompat.getDrawable(challengeStatus.getResources(), com.velleria.shared_resources.R.drawable.challege_accepted, null));
                    approveStatus.setText(R.string.challenge_accepted);
                    break;
            }
        }
    }

    public interface ChallengesListClickListener {
        /**
         * The argument is the challenge id as the string placed in the view tag.
         */
        void onChallengeClick(String clickState);
        void onRejectedDetail(String actionId);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.challenge_item, parent, false);
        return new ChallengeItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ChallengeItemHolder h = ((ChallengeItemHolder) holder);
        ChallengeUserDto data = challenges.get(position);
        h.setData(data);
        // The listener reads the id from the tapped view's tag at click time, so it always reports
        // the item currently bound to that holder.
        h.clickableWrapper.setTag(String.valueOf(data.challengeId));
        h.clickableWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mChallengesListClickListener != null) {
                    mChallengesListClickListener.onChallengeClick(view.getTag().toString());
                }
            }
        });

        // A tap on the score frame reports the same id to the same callback as a tap on the card
        // body.
        h.scoreFrame.setTag(String.valueOf(data.challengeId));
        h.scoreFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mChallengesListClickListener != null) {
                    mChallengesListClickListener.onChallengeClick(view.getTag().toString());
                }
            }
        });

        // The reason button sends the id to onRejectedDetail instead, and the host opens the
        // action detail screen with it.
        h.checkReasonBtn.setTag(String.valueOf(data.challengeId));
        h.checkReasonBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mChallengesListClickListener != null) {
                    mChallengesListClickListener.onRejectedDetail(view.getTag().toString());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return challenges.size();
    }

    public void setChallenges(List<ChallengeUserDto> challenges) {
        this.challenges = challenges;
        // Every row is redrawn because the list reference itself has been replaced.
        notifyDataSetChanged();
    }

    public void setmChallengesListClickListener(ChallengesListClickListener mChallengesListClickListener) {
        this.mChallengesListClickListener = mChallengesListClickListener;
    }
}
