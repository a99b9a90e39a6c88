/*
 * Shows one badge whose post survey is still open, with its title prefixed by a post-survey label
 * and a per-second countdown to the survey deadline. Unlike ExpiredChallengeItem, the constructors
 * inflate nothing, so setupView must run once before setupData. setupData restarts the countdown
 * through formatExpiration, which remembers the badge in currentBadge. When the countdown ends,
 * the view clears that badge and reports its own integer tag to the OnExpiredListener. Detaching
 * cancels and drops the timer, and reattaching rebuilds it from currentBadge, recomputing the time
 * left from the clock.
 */
package com.velleria.myprofile.ui.views;

import android.content.Context;
import android.os.CountDownTimer;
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
import com.velleria.sharedapi.profile.dto.ProfileBadeItemDto;
import com.velleria.sharedapi.profile.dto.ProfileBadgeDto;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public class ExpiredChallengeView extends LinearLayout {
    public ViewGroup expiredChallengeBadge;
    public TextView surveyStatus;

    public ViewGroup rootView;

    public ViewGroup profileImageWrapper;
    public ImageView badgeImage;

    public TextView badgeTitle;
    public ViewGroup badgeLockWrapper;
    public TextView badgeExpiration;

    /**
     * Built once in setupView as the post_survey string followed by " - ", and placed before the
     * badge name in setupData.
     */
    public String postSurveyLabel;

    /**
     * Must be set, and the view's tag must hold an integer string, before a countdown finishes.
     */
    private ProfileBadgeView.OnExpiredListener onExpiredListener;

    public CountDownTimer countDownTimer;

    /**
     * The badge whose countdown is pending; it becomes null once the countdown finishes, which
     * keeps onAttachedToWindow from restarting it.
     */
    private ProfileBadeItemDto currentBadge;


    public ExpiredChallengeView(Context context) {
        super(context);
    }

    public ExpiredChallengeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpiredChallengeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ExpiredChallengeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setupView(){
        setOrientation(VERTICAL);
        View badgeView;
        badgeView =  LayoutInflater.from(getContext())
                .inflate(R.layout.expired_challenge_item,null);
        addView(badgeView);
        rootView =  badgeView.findViewById(R.id.rootView);
        expiredChallengeBadge = badgeView.findViewById(R.id.expiredChallengeBadge);
        badgeExpiration = badgeView.findViewById(R.id.badgeExpiration);
        badgeTitle = badgeView.findViewById(R.id.badgeTitle);
        badgeImage = badgeView.findViewById(R.id.badgeImage);
        badgeLockWrapper = badgeView.findViewById(R.id.badgeLockWrapper);
        profileImageWrapper = badgeView.findViewById(R.id.profileImageWrapper);
        surveyStatus = badgeView.findViewById(R.id.surveyStatus);
        postSurveyLabel = getContext().getString(R.string.post_survey).concat(" - ");
    }



    /**
     * Cancels any running countdown first, so that two timers never write to badgeExpiration or
     * fire the listener for one view.
     */
    public void setupData(ProfileBadgeDto profileBadgeDto){
        if(countDownTimer!=null){
            countDownTimer.cancel();
        }
        badgeTitle.setText(postSurveyLabel+profileBadgeDto.badge.getName());
        if(profileBadgeDto.badge.getImageName()!=null){
            Glide.with(badgeImage).load(RequestHelper.getImagePath(profileBadgeDto.badge.getImageName())).into(badgeImage);
        }else{
            badgeImage.setBackground(null);
        }
        formatExpiration(profileBadgeDto.badge);
    }

    private void formatExpiration(ProfileBadeItemDto badge) {
        currentBadge = badge;
        // getRemainingPostSurveyMsec is used as an absolute deadline in epoch milliseconds;
        // startTimer subtracts the current time from it.
        startTimer(badgeExpiration,badge.getRemainingPostSurveyMsec(), new Runnable() {
            @Override
            public void run() {
                currentBadge = null;
                ExpiredChallengeView.this.onExpiredListener.onPostSurveyExpired(Integer.parseInt(getTag().toString()));


            }
        });
    }

    /**
     * Replaces any earlier timer, then counts down from target minus now in 1000 ms ticks. A
     * deadline already passed gives a zero or negative duration, for which CountDownTimer calls
     * onFinish right away.
     */
    private void startTimer(TextView textView, Long date, Runnable onFinish) {

        if(countDownTimer!=null){
            countDownTimer.cancel();
        }
        // 当前时间
        Date currentDate = new Date();
        // 已经达到或过期时间
        long targetTime = date;
        // 剩余时间
        Long currentTime = currentDate.getTime();
        long remainingTime = targetTime - currentTime;

        // 创建倒计时计时器
        countDownTimer = new CountDownTimer(remainingTime, 1000) {
            // Splits the remaining time into whole units, subtracting each unit before computing
            // the next; for example, 90,061,000 ms gives 1 day, 1 hour, 1 minute and 1 second.
            public void onTick(long millisUntilFinished) {
                // 计算剩余的天数、小时、分钟和秒钟
                long days = TimeUnit.MILLISECONDS.toDays(millisUntilFinished);
                millisUntilFinished -= TimeUnit.DAYS.toMillis(days);

                long hours = TimeUnit.MILLISECONDS.toHours(millisUntilFinished);
                millisUntilFinished -= TimeUnit.HOURS.toMillis(hours);

                long minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished);
                millisUntilFinished -= TimeUnit.MINUTES.toMillis(minutes);

                long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished);

                // 显示剩余时间
                String remainingTimeText = "剩余时间: " + days + "天 " + hours + "时 " + minutes + "分 " + seconds + "秒";
                textView.setText(remainingTimeText);
            }

            public void onFinish() {
                // Runs the Runnable passed to startTimer; the name resolves to that parameter, not
                // to this method.
                onFinish.run();
            }
        }.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only restarts a countdown that detaching cut short; a finished countdown has already set
        // currentBadge to null.
        if (countDownTimer == null && currentBadge != null) {
            formatExpiration(currentBadge);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Setting the field to null tells onAttachedToWindow that a restart is needed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDetachedFromWindow();
    }

    public void setOnExpiredListener(ProfileBadgeView.OnExpiredListener onExpiredListener) {
        this.onExpiredListener = onExpiredListener;
    }
}
