/*
 * Renders one badge card: title, image, answer-score progress bar with a lock overlay, up to four
 * challenge rows with status icons, and a countdown to the challenge deadline. setupView must be
 * called once before setupData. setupData cancels the previous countdown, then either reports an
 * already expired challenge to the OnExpiredListener at once or starts a new timer. The new
 * timer's target and finish action are kept in timerTarget and timerOnFinish, which let
 * onAttachedToWindow restart a timer that detaching cancelled. A timer that finishes clears
 * timerOnFinish, so it is not restarted.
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

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;

import com.bumptech.glide.Glide;
import com.velleria.myprofile.R;
import com.velleria.shared_lib.api.RequestHelper;
import com.velleria.sharedapi.profile.dto.ChallengeUserDto;
import com.velleria.sharedapi.profile.dto.ProfileBadeItemDto;
import com.velleria.sharedapi.profile.dto.ProfileBadgeDto;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public class ProfileBadgeView extends LinearLayout {
    public ViewGroup challengeList;
    public TextView surveyStatus;

    public View rootView;

    public ViewGroup profileImageWrapper;
    public ImageView badgeImage;

    public TextView badgeTitle;
    public ViewGroup badgeLockWrapper;
    public TextView badgeScoreStatus;
    public TextView badgeExpiration;
    public View scoreProgressView;

    private OnExpiredListener onExpiredListener;

    public CountDownTimer countDownTimer;

    /**
     * Saved by startTimer as the deadline and reused unchanged on reattach, so the time left is
     * recomputed from the clock.
     */
    private long timerTarget;
    private Runnable timerOnFinish;

    public ViewGroup expiredChallengeBadge;

    /**
     * Challenges beyond this count are not drawn; a see-more button is appended instead.
     */
    private static final int maxChallengesList = 4;
    public ProfileBadgeView(Context context) {
        super(context);
    }

    public ProfileBadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProfileBadgeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ProfileBadgeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setupView(){
        setOrientation(VERTICAL);
        View badgeView;
        badgeView =  LayoutInflater.from(getContext())
                .inflate(R.layout.profile_badge_item,null);
        addView(badgeView);
        rootView =  badgeView.findViewById(R.id.rootView);
        rootView.setVisibility(View.VISIBLE);
        profileImageWrapper = rootView.findViewById(R.id.profileImageWrapper);
        badgeExpiration = rootView.findViewById(R.id.badgeExpiration);
        badgeScoreStatus = rootView.findViewById(R.id.badgeScoreStatus);
        challengeList = rootView.findViewById(R.id.challengesList);
        badgeTitle = rootView.findViewById(R.id.badgeTitle);
        badgeImage = rootView.findViewById(R.id.badgeImage);
        badgeLockWrapper = rootView.findViewById(R.id.badgeLockWrapper);
        surveyStatus = rootView.findViewById(R.id.surveyStatus);
        scoreProgressView = rootView.findViewById(R.id.scoreProgressView);
    }

    public void setupData(ProfileBadgeDto profileBadgeDto){
        if(countDownTimer!=null){
            countDownTimer.cancel();
        }
        // Cleared before formatExpiration, so that when the new badge is already expired and no
        // timer starts, a callback from the previous badge cannot be restarted on reattach.
        timerOnFinish = null;
        // Runs before the rest of the binding. In the expired case the listener is called
        // synchronously here, so the listener and an integer tag must be set before setupData.
        formatExpiration(profileBadgeDto.badge);
        formatAnswerScore(profileBadgeDto.badge);

        badgeTitle.setText(profileBadgeDto.badge.getName());
        challengeList.removeAllViews();
        // For example, 6 challenges draw 4 rows plus one see-more button, while 3 challenges draw
        // 3 rows and no button.
        int counter = Math.min(profileBadgeDto.challenges.size(),maxChallengesList);
        for(int i=0;i<counter;i++){

            ChallengeUserDto challengeDto = profileBadgeDto.challenges.get(i);
            // Inflated against this view so layout params are resolved, but not attached; it is
            // added to challengeList below.
            View challengeItem = LayoutInflater.from(getContext())
                    .inflate(R.layout.profile_challenge_item,this,false);
            ImageView challengeIcon =  challengeItem.findViewById(R.id.challengeIcon);
            if(challengeDto.challengeIcon!=null)
                Glide.with(challengeIcon).load(RequestHelper.getImagePath(challengeDto.challengeIcon)).into(challengeIcon);
            else{
                challengeIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(),R.drawable.pj_challenge,null));
            }
            ImageView challengeStatus = challengeItem.findViewById(R.id.challengeStatus);
            setApprovalStatus(challengeStatus,challengeDto.approvedStatus);

            challengeList.addView(challengeItem);

        }
        if(profileBadgeDto.challenges.size()> maxChallengesList){
            View challengeItem = LayoutInflater.from(getContext())
                    .inflate(R.layout.seemore_btn,null);
            challengeList.addView(challengeItem);
        }
        if(profileBadgeDto.badge.getImageName()!=null){
            Glide.with(badgeImage).load(RequestHelper.getImagePath(profileBadgeDto.badge.getImageName())).into(badgeImage);
        }else{
            badgeImage.setBackground(null);
        }
    }

    private void formatExpiration(ProfileBadeItemDto badge) {
        // Both conditions are needed for the immediate callback. Otherwise a timer is started, and
        // a deadline already in the past makes CountDownTimer finish at once and call the same
        // callback.
        if(badge.isChallengeExpired() && badge.getRemainingChallengeMsec()< 0){
            ProfileBadgeView.this.onExpiredListener.onChallengeExpired(Integer.parseInt(getTag().toString()));
        }else{
            // startTimer treats getRemainingChallengeMsec as an absolute deadline in epoch
            // milliseconds.
            startTimer(badgeExpiration,badge.getRemainingChallengeMsec(), new Runnable() {
                @Override
                public void run() {
                    ProfileBadgeView.this.onExpiredListener.onChallengeExpired(Integer.parseInt(getTag().toString()));
                }
            });
        }
    }

    /**
     * Null scores are replaced in the DTO itself with 0 answered and a goal of 100, so the
     * defaults stay on the object. The bar width is the answered/goal ratio used as the constraint
     * percent width. For example, 30 of 120 gives 0.25 and leaves the lock shown, while 120 of 120
     * gives 1.0 and hides the lock with INVISIBLE.
     */
    private void formatAnswerScore(ProfileBadeItemDto profileBadeItemDto) {
        if(profileBadeItemDto.getAnswerScore()==null ){
            profileBadeItemDto.setAnswerScore(0L);
        }
        if(profileBadeItemDto.getGoalScore() == null ){
            profileBadeItemDto.setGoalScore(100L);
        }
        long leftScore = profileBadeItemDto.getAnswerScore();
        String text = getResources().getString(R.string.badge_gained_score,""+leftScore,profileBadeItemDto.getGoalScore()+"");
        badgeScoreStatus.setText(text);
        ConstraintLayout.LayoutParams progressParams = (ConstraintLayout.LayoutParams) scoreProgressView.getLayoutParams();
        float width = (float) (leftScore) / (profileBadeItemDto.getGoalScore());
        progressParams.matchConstraintPercentWidth = width;
        scoreProgressView.setLayoutParams(progressParams);
        if(profileBadeItemDto.getAnswerScore() >= profileBadeItemDto.getGoalScore()){
            badgeLockWrapper.setVisibility(View.INVISIBLE);
        }else{
            badgeLockWrapper.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Matches case-insensitively, so "APPROVED" and "approved" pick the same icon, and any
     * unlisted value falls through to the unattempted icon. approvedStatus must be non-null.
     */
    private void setApprovalStatus(ImageView status, String approvedStatus) {
         switch (approvedStatus.toLowerCase()){
             case "pending":
                 status.setImageDrawable(ResourcesCompat.getDrawable(getResources(),R.drawable.challenge_pending,null));
                 break;
             case "approved":
                 status.setImageDrawable(ResourcesCompat.getDrawable(getResources(),R.drawable.challege_accepted,null));
                 break;
             case "rejected":
                 status.setImageDrawable(ResourcesCompat.getDrawable(getResources(),R.drawable.challenge_rejected,null));
                 break;
             case "unattempted":
             default:
                 status.setImageDrawable(ResourcesCompat.getDrawable(getResources(),R.drawable.challenge_unattempted,null));
        }
    }

    /**
     * Works like the countdown in ExpiredChallengeView, but also records the target and callback
     * so the timer can be recreated after a detach.
     */
    private void startTimer(TextView textView, Long date, Runnable onFinish) {

        if(countDownTimer!=null){
            countDownTimer.cancel();
        }
        timerTarget = date;
        timerOnFinish = onFinish;
        // 当前时间
        Date currentDate = new Date();
        // 已经达到或过期时间
        long targetTime = date;
        // 剩余时间
        Long currentTime = currentDate.getTime();
        long remainingTime = targetTime - currentTime;

        // 创建倒计时计时器
        countDownTimer = new CountDownTimer(remainingTime, 1000) {
            // Breaks the remaining time into days, hours, minutes and seconds; for example,
            // 3,723,000 ms shows 0 days, 1 hour, 2 minutes and 3 seconds.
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
                // Cleared before the callback runs, so a later reattach does not start a finished
                // countdown again.
                timerOnFinish = null;
                onFinish.run();
            }
        }.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A non-null callback means the last countdown was cancelled by a detach rather than
        // finished.
        if(timerOnFinish!=null){
            startTimer(badgeExpiration,timerTarget,timerOnFinish);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The timer is cancelled but the field is kept; the restart on reattach relies on
        // timerOnFinish instead.
        if(countDownTimer!=null){
            countDownTimer.cancel();
        }
        super.onDetachedFromWindow();
    }

    public void setOnExpiredListener(OnExpiredListener onExpiredListener) {
        this.onExpiredListener = onExpiredListener;
    }

    /**
     * Both callbacks receive the position parsed from the reporting view's tag.
     */
    public interface OnExpiredListener {
        void onChallengeExpired(int position);
        void onPostSurveyExpired(int position);
    }
}
