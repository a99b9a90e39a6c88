/*
 * Shows the user's badges under a fixed status label, so every adapter position is one ahead of
 * its list index. submit works out from the current time whether each badge's challenge and
 * post-survey have expired, then rebinds everything. getItemViewType uses those flags to choose
 * between the label, an expired-challenge row and a regular badge row. Rows tag their clickable
 * views with the badge id. The two click listeners match that id against items to open badge
 * detail or the post-survey screen. A running badge forwards its expiry to an optional
 * ProfileBadgeListener.
 */
package com.velleria.myprofile.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.velleria.myprofile.R;
import com.velleria.myprofile.ui.views.ExpiredChallengeView;
import com.velleria.myprofile.ui.views.ProfileBadgeView;
import com.velleria.shared_lib.config.DeepLinkHandler;
import com.velleria.sharedapi.profile.dto.ProfileBadeItemDto;
import com.velleria.sharedapi.profile.dto.ProfileBadgeDto;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProfileBadgesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts empty, so the adapter shows only the label until submit runs. submit swaps in the
     * caller's own list.
     */
    private List<ProfileBadgeDto> items = new  ArrayList<>();

    private ProfileBadgeListener profileBadgeListener;
    private WeakReference<RecyclerView> listViewRef;


    /**
     * Finds the clicked badge by comparing each item's badge id string with the view's tag, which
     * onBindViewHolder set to that id. With no match the click does nothing; otherwise badge
     * detail opens with badgeId and campaignId.
     */
    private final View.OnClickListener onOpenBadgeClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

                String id  = v.getTag().toString();
                ProfileBadeItemDto clickedItem = null;
                for (int i = 0; i < items.size(); i++) {
                    if(items.get(i).badge.getId().toString().equals(id)){
                        clickedItem = items.get(i).getBadge();
                        break;
                    }

                }

                if (clickedItem == null) {
                    return;
                }

            Map<String, String> params = new HashMap();
            params.put("badgeId", v.getTag().toString());
            params.put("campaignId", clickedItem.getCampaignId().toString());

            DeepLinkHandler.openActivity("badge_detail/pjapp.action.show.BADGE_DETAIL", params, v.getContext());
        }
    };


    /**
     * Uses the same id lookup as onOpenBadgeClick, but opens the survey screen and adds
     * from=post-survey. It is attached only to expired-challenge rows.
     */
    private final View.OnClickListener onOpenPostsurvey = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String id  = v.getTag().toString();

            ProfileBadeItemDto badgeItem = null;
            for (int i = 0; i < items.size(); i++) {
                if(items.get(i).badge.getId().toString().equals(id)){
                    badgeItem = items.get(i).getBadge();
                    break;
                }

            }

            if(badgeItem == null){
                return;
            }
            Map<String,String> params = new HashMap<>();
            params.put("badgeId",v.getTag().toString());
            params.put("campaignId", badgeItem.getCampaignId().toString());
            params.put("from","post-survey");

            DeepLinkHandler.openActivity("survey/pjapp.action.show.SURVEY",params,v.getContext());

        }
    };

    public ProfileBadgesAdapter(RecyclerView rcView) {
        this.listViewRef = new WeakReference<>(rcView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // Type 2 comes only from position 0 and type 3 only from an expired challenge. Every other
        // type, including the default 0, gets a ProfileBadgeView.
        if (viewType == 2) {
            View labelView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.badge_status_label, viewGroup, false);
            return new LabelHolder(labelView);
        }

        if(viewType == 3){
            ExpiredChallengeView expiredChallengeView = new ExpiredChallengeView(viewGroup.getContext());
            expiredChallengeView.setupView();
            return new ExpiredChallengeHolder(expiredChallengeView);
        }

        ProfileBadgeView profileBadgeView = new ProfileBadgeView(viewGroup.getContext());
        profileBadgeView.setupView();
        return new ProfileBadgeHolder(profileBadgeView);



    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The label layout is static, so there is nothing to bind.
        if(holder instanceof  LabelHolder){
            return;
        }


        if(holder instanceof ExpiredChallengeHolder){
            ExpiredChallengeView expiredChallengeView = ((ExpiredChallengeHolder) holder).expiredChallengeView;
            expiredChallengeView.setTag(position);

            // Position 3, for example, reads items.get(2) because the label takes position 0.
            if(items.get(position -1).getBadge() == null){
                return;
            }

            ProfileBadgeDto profileBadgeDto = items.get(position - 1);

            // Both callbacks are empty, so an expired row never reports to profileBadgeListener.
            expiredChallengeView.setOnExpiredListener(new ProfileBadgeView.OnExpiredListener() {
                @Override
                public void onChallengeExpired(int itemPosition) {

                }

                @Override
                public void onPostSurveyExpired(int itemPosition) {

                }
            });

            expiredChallengeView.setupData(profileBadgeDto);

            // This badge id tag on the root and on the image wrapper is what onOpenPostsurvey
            // matches against items.
            expiredChallengeView.rootView.setTag(String.valueOf(profileBadgeDto.badge.getId()));
            expiredChallengeView.rootView.setOnClickListener(null);
            expiredChallengeView.rootView.setOnClickListener(onOpenPostsurvey);

            expiredChallengeView.profileImageWrapper.setTag(String.valueOf(profileBadgeDto.badge.getId()));
            expiredChallengeView.profileImageWrapper.setOnClickListener(null);
            expiredChallengeView.profileImageWrapper.setOnClickListener(onOpenPostsurvey);


            return;
        }


        ProfileBadgeView profileBadgeView = ((ProfileBadgeHolder) holder).profileBadgeView;
        profileBadgeView.setTag(position);

        if(items.get(position - 1).getBadge() == null){
            return;
        }




        // Only a badge whose challenge was still running when submit ran forwards
        // onChallengeExpired to profileBadgeListener. A recycled view showing an expired badge
        // gets its listener cleared, so it cannot report for the row it showed before.
        if(!items.get(position-1).getBadge().isChallengeExpired()){
            profileBadgeView.setOnExpiredListener(new ProfileBadgeView.OnExpiredListener() {
                @Override
                public void onChallengeExpired(int itemPosition) {

                    if(profileBadgeListener != null){
                        profileBadgeListener.onChallengeExpired(itemPosition);
                    }

                }

                @Override
                public void onPostSurveyExpired(int itemPosition) {

                }
            });
        }else{
            profileBadgeView.setOnExpiredListener(null);
        }

        ProfileBadgeDto profileBadgeDto = items.get(position - 1);
        profileBadgeView.setupData(profileBadgeDto);
        // These id tags feed the lookup in onOpenBadgeClick; the view's own tag, set above, holds
        // the adapter position instead.
        profileBadgeView.rootView.setTag(String.valueOf(profileBadgeDto.badge.getId()));
        profileBadgeView.profileImageWrapper.setTag(String.valueOf(profileBadgeDto.badge.getId()));

        profileBadgeView.rootView.setOnClickListener(null);
        profileBadgeView.rootView.setOnClickListener(onOpenBadgeClick);
        profileBadgeView.profileImageWrapper.setOnClickListener(null);
        profileBadgeView.profileImageWrapper.setOnClickListener(onOpenBadgeClick);


    }

    @Override
    public int getItemCount() {
        // Adds one row for the status label at position 0.
        return items.size() + 1;
    }

    public void submit(List<ProfileBadgeDto> list) {

        // Expiry is judged once, against the time of this call: the remaining value minus now,
        // where zero or less counts as expired. With now = 1000 and a remaining value of 6000, the
        // result is 5000 > 0, so the challenge stays active; a value of 1000 gives 0 and marks it
        // expired. The list must be non-null, and the flags are written into the caller's objects.
        long _now = new Date().getTime();
        for (int x = 0; x < list.size(); x++) {
            ProfileBadeItemDto badge = list.get(x).badge;
            long challengeExpireIn =  badge.getRemainingChallengeMsec() - _now;
            long postsurveyExpireIn =  badge.getRemainingPostSurveyMsec() - _now;
            badge.setChallengeExpired((challengeExpireIn > 0) ?  false:true );
            badge.setPostSurveyExpired((postsurveyExpireIn > 0) ?  false:true );
        }

        items = list;

        // A full rebind is needed because view types depend on the flags just computed.
        notifyDataSetChanged();
    }


    @Override
    public int getItemViewType(int position) {
        // Position 0 is the status label; badges follow, shifted by one.
        if (position == 0) {
            return 2;
        }
        // Returns 3 only when submit flagged the challenge as expired; super returns 0, the
        // regular badge type.
        if(!items.isEmpty() && items.get(position - 1) != null && items.get(position - 1).badge.isChallengeExpired()){
            return 3;
        }

        return super.getItemViewType(position);
    }

    public ProfileBadgeListener getProfileBadgeListener() {
        return profileBadgeListener;
    }

    public void setProfileBadgeListener(ProfileBadgeListener profileBadgeListener) {
        this.profileBadgeListener = profileBadgeListener;
    }

    public List<ProfileBadgeDto> getItems() {
        return items;
    }

    /**
     * Receives the position reported by a ProfileBadgeView when a challenge that was running at
     * submit time runs out.
     */
    public interface ProfileBadgeListener{
       abstract void onChallengeExpired(Integer viewHolderPosition);
    }


    private static class ProfileBadgeHolder extends RecyclerView.ViewHolder {
        public ProfileBadgeView profileBadgeView;

        public ProfileBadgeHolder(ProfileBadgeView view) {
            super(view);
            this.profileBadgeView = view;
        }
    }

    private static class ExpiredChallengeHolder extends RecyclerView.ViewHolder {
        public ExpiredChallengeView expiredChallengeView;

        public ExpiredChallengeHolder(ExpiredChallengeView view) {
            super(view);
            this.expiredChallengeView = view;
        }
    }

    private static class LabelHolder extends RecyclerView.ViewHolder {

        public LabelHolder(View view) {
            super(view);
        }
    }
}
