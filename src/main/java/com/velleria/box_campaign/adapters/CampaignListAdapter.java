/*
 * Lists campaigns, each as a BoxCampaignItemView whose text, image and countdown depend on which
 * phase the campaign is in: the challenge window, the post-survey window after it, or neither.
 * Every holder created is kept in createdHolders. When the adapter is detached from its
 * RecyclerView, all their countdowns are cancelled and the list is emptied. A tap on a row's
 * status button looks the campaign up again by position and routes it to navBadges or
 * navPostSurvey, depending on the current time.
 */
package com.velleria.box_campaign.adapters;

import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.velleria.box_campaign.R;
import com.velleria.box_campaign.ui.views.BoxCampaignItemView;
import com.velleria.shared_lib.api.RequestHelper;
import com.velleria.sharedapi.campaign.dto.CampaignLightDto;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class CampaignListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Implemented by the hosting screen to open a campaign's badges, either for the challenge or
     * for the post survey.
     */
    public interface OnCampaignClickListener {
        public void navBadges(String id);
        public void navPostSurvey(String id);
    }

    private OnCampaignClickListener onCampaignClickListener;

    public List<CampaignLightDto> campaignList = new ArrayList<>();

    /**
     * Every holder created here is tracked so that all their timers can be stopped on detach. The
     * list only grows until onDetachedFromRecyclerView clears it.
     */
    private final List<CampaignItemHolder> createdHolders = new ArrayList<>();

    private static class CampaignItemHolder extends RecyclerView.ViewHolder {

        public ViewGroup statusBtn;

        public CountDownTimer countDownTimer;

        public CampaignItemHolder(@NonNull View itemView) {
            super(itemView);
        }

        public void setupData(CampaignLightDto campaign) {
            BoxCampaignItemView campaignItemView = (BoxCampaignItemView) itemView;
            statusBtn = campaignItemView.statusBtn;

            // These views are reset first because a recycled row may still show the state of an
            // earlier campaign.
            campaignItemView.expiredLabel.setVisibility(View.GONE);
            campaignItemView.campaignExpiration.setVisibility(View.VISIBLE);
            campaignItemView.campaignName.setText(campaign.name);
            // Stopping any old timer before choosing a phase means a row rebound to a finished
            // campaign stops counting down for its previous one.
            if(countDownTimer != null) {
                countDownTimer.cancel();
            }

            // If the image fails to load, a fixed fallback drawable is shown instead.
            Glide.with(itemView).load(RequestHelper.getImagePath(campaign.imageName, true))
                    .override(Target.SIZE_ORIGINAL, campaignItemView.campaignImage.getWidth())
                    .error(R.drawable.campaign_image_bg).into(campaignItemView.campaignImage);

            // Phases are checked in order. A future challenge end wins. Only after it has passed
            // is the post-survey end considered. If both have passed, a fixed today label is shown
            // and no timer runs.
            if(campaign.remainingChallengeMsec - System.currentTimeMillis() > 0 ) {
                campaignItemView.unlockStatus.setText(R.string.box_unlock_badge);
                startTimer(campaignItemView.campaignExpiration, campaign.remainingChallengeMsec, new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            } else if(campaign.remainingPostSurveyMsec - System.currentTimeMillis() > 0 ) {
                campaignItemView.expiredLabel.setVisibility(View.VISIBLE);
                campaignItemView.expiredLabel.setText(R.string.take_post_survey);
                campaignItemView.unlockStatus.setText(R.string.box_feedback);

                startTimer(campaignItemView.campaignExpiration, campaign.remainingPostSurveyMsec, new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            } else {
                campaignItemView.campaignExpiration.setText("剩余时间: " + campaignItemView.getContext().getString(R.string.today));
            }
        }

        /**
         * Works like the badge timer: the end time is epoch milliseconds, the remainder is split
         * into units, and each tick rewrites the given text view.
         */
        private void startTimer(TextView textView, Long millisecondsEndTime, Runnable runnable) {
            if(countDownTimer != null) {
                countDownTimer.cancel();
            }
            long nowDate = new Date().getTime();
            long millisecondsFuture = millisecondsEndTime - nowDate;
            countDownTimer =  new CountDownTimer(millisecondsFuture, 1000) {

                public void onTick(long millisUntilFinished) {
                    // For example, 3,723,000 ms left gives 0 days, 1 hour, 2 minutes and 3
                    // seconds.
                    long days = TimeUnit.MILLISECONDS.toDays(millisUntilFinished);
                    millisUntilFinished -= TimeUnit.DAYS.toMillis(days);

                    long hours = TimeUnit.MILLISECONDS.toHours(millisUntilFinished);
                    millisUntilFinished -= TimeUnit.HOURS.toMillis(hours);

                    long minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished);
                    millisUntilFinished -= TimeUnit.MINUTES.toMillis(minutes);

                    long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished);

                    // Format the remaining days, hours, minutes and seconds
                    String timeLeft = "剩余时间: " + days + "天 " + hours + "时 " + minutes + "分 " + seconds + "秒";

                    textView.setText(timeLeft);
                }

                // Unlike the badge timer, finishing leaves the last tick's text in place and only
                // runs the callback.
                public void onFinish() {
                    runnable.run();
                }
            }.start();
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BoxCampaignItemView campaignItemView = new BoxCampaignItemView(parent.getContext());
        CampaignItemHolder campaignItemHolder = new CampaignItemHolder(campaignItemView);
        createdHolders.add(campaignItemHolder);
        return campaignItemHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CampaignItemHolder campaignItemHolder = (CampaignItemHolder) holder;
        campaignItemHolder.setupData(campaignList.get(position));

        // The position is kept as a tag so the listener looks the campaign up in the current list
        // at tap time.
        campaignItemHolder.statusBtn.setTag(Integer.valueOf(position));
        campaignItemHolder.statusBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer index = Integer.parseInt(v.getTag().toString());
                CampaignLightDto campaign = campaignList.get(index.intValue());
                // The phase is judged at tap time, not bind time. A row bound during the challenge
                // routes to the post survey if it is tapped after the challenge end, and a
                // campaign past both ends also goes to navPostSurvey.
                if(campaign.remainingChallengeMsec >= System.currentTimeMillis()) {
                    onCampaignClickListener.navBadges(campaign.getId());
                } else {
                    onCampaignClickListener.navPostSurvey(campaign.getId());
                }
            }
        });
    }

    public void setOnCampaignClickListener(OnCampaignClickListener listener) {
        onCampaignClickListener = listener;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Timers are cancelled and set to null, so a holder that is reused later finds no old
        // timer to cancel. Clearing the list drops the adapter's references to the holders.
        for (CampaignItemHolder campaignItemHolder : createdHolders) {
            if (campaignItemHolder.countDownTimer != null) {
                campaignItemHolder.countDownTimer.cancel();
                campaignItemHolder.countDownTimer = null;
            }
        }
        createdHolders.clear();
    }

    @Override
    public int getItemCount() {
        return campaignList.size();
    }

    /**
     * The list is kept by reference rather than copied, and every row is rebound.
     */
    public void setCampaignList(List<CampaignLightDto> campaigns) {
        campaignList = campaigns;
        notifyDataSetChanged();
    }
}
