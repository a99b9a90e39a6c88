/*
 * Shows a single full-width row that counts down to the campaign's challenge end time, or no rows
 * while no campaign is set. setCampaign stores the campaign and refreshes the list. Binding and
 * attaching each start a one-second CountDownTimer on the holder, and detaching cancels it, so a
 * row that is off screen stops ticking. Each holder owns at most one timer, because starting a new
 * one cancels the previous one.
 */
package com.velleria.box_campaign.adapters;

import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.velleria.box_campaign.R;
import com.velleria.sharedapi.campaign.dto.CampaignBadgesDto;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public class BadgeTimerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public CampaignBadgesDto campaign;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.badge_timer_item, parent, false);
        return new BadgeTimeHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final BadgeTimeHolder viewHolder = (BadgeTimeHolder) holder;
        // Binding and attaching both call startTimer. The cancel at the start of startTimer keeps
        // those two calls from leaving two timers writing to the same text.
        viewHolder.startTimer(campaign.remainingChallengeMsec, new Runnable(){
            @Override
            public void run() {

            }
        });
    }

    @Override
    public void onViewAttachedToWindow( @NonNull final RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
        // Full span makes the one row stretch across every column. The cast requires the list to
        // use a StaggeredGridLayoutManager.
        layoutParams.setFullSpan(true);
        // Restarting here recomputes the remaining time when the row returns to the window,
        // because detaching cancelled the earlier timer.
        if (campaign != null) {
            ((BadgeTimeHolder) holder).startTimer(campaign.remainingChallengeMsec, new Runnable(){
                @Override
                public void run() {

                }
            });
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        BadgeTimeHolder timeHolder = (BadgeTimeHolder) holder;
        if (timeHolder.countDownTimer != null) {
            timeHolder.countDownTimer.cancel();
        }
    }

    @Override
    public int getItemCount() {
        if(campaign == null) {
            return 0;
        } else {
            return 1;
        }
    }

    public void setCampaign(CampaignBadgesDto campaignBadges) {
        this.campaign = campaignBadges;
        notifyDataSetChanged();
    }

    public class BadgeTimeHolder extends RecyclerView.ViewHolder {
        public TextView timerText;
        public CountDownTimer countDownTimer;

        public BadgeTimeHolder(@NonNull View itemView) {
            super(itemView);
            timerText = itemView.findViewById(R.id.timerText);
        }

        /**
         * End times are epoch milliseconds, and the duration is their distance from now. For
         * example, an end 90,061,000 ms ahead first shows 1 day, 1 hour, 1 minute and 1 second. An
         * end already past gives a non-positive duration, so the timer goes straight to onFinish.
         */
        private void startTimer(Long millisecondsEndTime, Runnable runnable) {
            if(countDownTimer != null) {
                countDownTimer.cancel();
            }
            long nowDate = new Date().getTime();
            long millisecondsFuture = millisecondsEndTime - nowDate;
            countDownTimer =  new CountDownTimer(millisecondsFuture, 1000) {

                public void onTick(long millisUntilFinished) {
                    // A tick that arrives after the row has left its window cancels the timer
                    // instead of writing to a detached view.
                    if (itemView.getWindowToken() == null) {
                        cancel();
                        return;
                    }
                    // Each unit is subtracted before the next is computed, so hours stay below 24
                    // and minutes and seconds stay below 60.
                    long days = TimeUnit.MILLISECONDS.toDays(millisUntilFinished);
                    millisUntilFinished -= TimeUnit.DAYS.toMillis(days);

                    long hours = TimeUnit.MILLISECONDS.toHours(millisUntilFinished);
                    millisUntilFinished -= TimeUnit.HOURS.toMillis(hours);

                    long minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished);
                    millisUntilFinished -= TimeUnit.MINUTES.toMillis(minutes);

                    long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished);

                    // Format the remaining days, hours, minutes and seconds
                    String timeLeft = "剩余时间: " + days + "天 " + hours + "时 " + minutes + "分 " + seconds + "秒";

                    timerText.setText(timeLeft);
                }

                // When time runs out, the countdown is replaced with a fixed label before the
                // callback runs.
                public void onFinish() {
                    timerText.setText("剩余时间: 今天");
                    runnable.run();
                }
            }.start();
        }
    }

}
