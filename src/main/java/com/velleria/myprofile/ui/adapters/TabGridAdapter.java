/*
 * Backs a grid of eight fixed profile shortcut tiles in a RecyclerView. The constructor builds the
 * tiles in display order from string and drawable resources. setProfileDto, setPendingMessages and
 * setPendingChallenges later rewrite subtitles or badge counts in the shared tile list, then call
 * notifyDataSetChanged so every bound tile is redrawn. Binding stores each row's position in its
 * view tag, and a click turns that position back into the tile id handed to the registered
 * ProfileTabIconClickListener.
 */
package com.velleria.myprofile.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.velleria.myprofile.R;
import com.velleria.shared_lib.dto.UserDto;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class TabGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public long pendingChallenges;
    /**
     * Held weakly and dereferenced with get() in setProfileDto to format the subtitle strings.
     */
    public WeakReference<Context> contextWeak;
    public UserDto profileDto;

    /**
     * Mutable model of one tile; the setters below change subtitle and updateCount in place rather
     * than replacing list entries.
     */
    public static class ProfileTabIcon{
        public int id;
        public int icon;
        public String title;

        public String subTitle;
        /**
         * Zero hides the count bubble; any positive value shows it, capped as "9+" in setData.
         */
        public int updateCount=0;

        public ProfileTabIcon(int id,int icon,String title,String subTitle){
            this.id=id;
            this.icon=icon;
            this.title=title;
            this.subTitle=subTitle;
        }
    }

    /**
     * Fills subtitles only for the social impact, survey and badges tiles; every other tile keeps
     * its current subtitle. The survey score is cast to int before "%" is appended, so any
     * fraction is dropped.
     */
    public void setProfileDto(UserDto profileDto) {
        this.profileDto = profileDto;

        String subTitle;
        for (ProfileTabIcon profileTabIcon:profileTabIcons){
            switch (profileTabIcon.id){
                case tabIconIndetify.profileSurvey:
                    subTitle = contextWeak.get().getString(R.string.profile_survey_completion,String.valueOf((int) profileDto.getProfileScore())) + "%";
                    profileTabIcon.subTitle = subTitle;
                    break;
                case tabIconIndetify.socialImpact:
                    subTitle = contextWeak.get().getString(R.string.profile_social_impact_score, String.valueOf(profileDto.getSocialImpactScore()));
                    profileTabIcon.subTitle = subTitle;
                    break;
                case tabIconIndetify.myBadgesIcon:
                    subTitle = contextWeak.get().getString(R.string.profile_obtained_badges, String.valueOf(profileDto.getEarnedBadges()));
                    profileTabIcon.subTitle = subTitle;
                    break;
            }
        }
        // A full refresh rebinds every tile, since more than one position may have changed.
        notifyDataSetChanged();
    }

    /**
     * Initialized as a field, so the list exists before the constructor body adds the tiles; list
     * order is grid order.
     */
    public List<ProfileTabIcon> profileTabIcons =new ArrayList<>();

    public ProfileTabIconClickListener tabIconClickListener;

    /**
     * A null count leaves the tiles untouched and skips the refresh; otherwise only the first tile
     * with the darenjun id gets the new count.
     */
    public void setPendingMessages(Integer pendingMessages) {
        if(pendingMessages==null){
            return;
        }
        for (ProfileTabIcon profileTabIcon:profileTabIcons){
            if(profileTabIcon.id==tabIconIndetify.darenjun){
                profileTabIcon.updateCount =  pendingMessages != null ? pendingMessages : 0;
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Tile ids, which differ from grid positions. Their order matters: setData treats every id
     * above baoBox (5 through 8) as a rounded-icon tile.
     */
    public interface tabIconIndetify{
         int socialImpact=1;
         int profileSurvey=2;
         int myBadgesIcon=3;
         int baoBox=4;
         int myPosts=5;
         int myFollowing=6;
         int public_profile=7;
         int darenjun=8;

    }

    /**
     * Sets the count bubble of the baoBox tile; a value of 0 or less hides it on the next bind.
     */
    public void setPendingChallenges(int updateCount){
        for (ProfileTabIcon profileTabIcon:profileTabIcons){
            if(profileTabIcon.id==tabIconIndetify.baoBox){
                profileTabIcon.updateCount = updateCount;
                break;
            }
        }

        notifyDataSetChanged();
    }



    public void setTabIconClickListener(ProfileTabIconClickListener tabIconClickListener) {
        this.tabIconClickListener = tabIconClickListener;
    }

    /**
     * Receives the tile id (one of the tabIconIndetify values), not the adapter position.
     */
    public interface ProfileTabIconClickListener{
        void navTab(int tabName);
    }

    /**
     * Adds the eight tiles in the fixed order of ids 1 to 8, so grid position equals id minus one.
     * Subtitles start empty until setProfileDto fills them.
     */
    public TabGridAdapter(Context context){
        this.contextWeak = new WeakReference<>(context);
        profileTabIcons.add(new ProfileTabIcon(tabIconIndetify.socialImpact,R.drawable.social_impact_icon,
                context.getString(R.string.profile_social_impact),""));
        profileTabIcons.add(new ProfileTabIcon(tabIconIndetify.profileSurvey,R.drawable.profile_survey_icon,
                context.getString(R.string.profile_survey),""));
        profileTabIcons.add(new ProfileTabIcon(tabIconIndetify.myBadgesIcon,R.drawable.my_badges_icon,
                context.getString(R.string.my_badges),""));
        ProfileTabIcon profileTabIcon = new ProfileTabIcon(tabIconIndetify.baoBox,R.drawable.box_campaign_icon,
                context.getString(R.string.bao_box),"");
        profileTabIcons.add(profileTabIcon);
        profileTabIcons.add(new ProfileTabIcon(tabIconIndetify.myPosts,R.drawable.my_posts_icon,
                context.getString(R.string.my_posts),""));
        profileTabIcons.add(new ProfileTabIcon(tabIconIndetify.myFollowing,R.drawable.my_following_icon,
                context.getString(R.string.my_following),""));
        profileTabIcons.add(new ProfileTabIcon(tabIconIndetify.public_profile,R.drawable.my_profile_icon,
                context.getString(R.string.my_public_profile),""));
        profileTabIcons.add(new ProfileTabIcon(tabIconIndetify.darenjun,R.drawable.support_icon,
                context.getString(R.string.support_service),""));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent so layout params are resolved, but without attaching;
        // RecyclerView adds the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.profile_tab_item,parent,false);
        return new ProfileTabItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ProfileTabItemHolder holder1 = (ProfileTabItemHolder)holder;

        holder1.setData(profileTabIcons.get(position));
        // Stores the position so the click handler can look the tile up later; the tag is
        // rewritten on every rebind of a recycled row.
        holder1.itemView.setTag(position);
        holder1.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turns the stored tag back into a list index; with no listener registered, the
                // click does nothing.
                ProfileTabIcon selected = profileTabIcons.get(Integer.parseInt(v.getTag().toString()));
                if(tabIconClickListener!=null){
                    tabIconClickListener.navTab(selected.id);
                }
            }
        });
    }



    @Override
    public int getItemCount() {
        return profileTabIcons.size();
    }

    /**
     * Looks up the tile's child views once per created row so that each rebind only sets their
     * values.
     */
    private static class ProfileTabItemHolder extends RecyclerView.ViewHolder{
        ImageView tabIcon;
        TextView title;
        TextView subTitle;
        CardView indicatorCount;
        TextView indicatorLabel;
        ImageView iconRounded;
        FrameLayout iconWrapper;
        public ProfileTabItemHolder(View itemView) {
            super(itemView);
            tabIcon = itemView.findViewById(R.id.tabIcon);
            title =itemView.findViewById(R.id.title);
            subTitle= itemView.findViewById(R.id.subTitle);
            indicatorCount= itemView.findViewById(R.id.indicatorCount);
            indicatorLabel= itemView.findViewById(R.id.indicatorLabel);
            iconRounded= itemView.findViewById(R.id.iconRounded);
            iconWrapper = itemView.findViewById(R.id.iconWrapper);
        }

        /**
         * Both icon views get the same drawable as background; only their visibility decides which
         * one is shown.
         */
        public void setData(ProfileTabIcon tabIcon){
            this.tabIcon.setBackground(AppCompatResources.getDrawable(this.tabIcon.getContext(),tabIcon.icon));
            this.iconRounded.setBackground(AppCompatResources.getDrawable(this.tabIcon.getContext(),tabIcon.icon));
            this.title.setText(tabIcon.title);
            this.subTitle.setText(tabIcon.subTitle);

            // Count bubble: 0 or less hides it with INVISIBLE, which keeps its space, 1 to 9 shows
            // the number, and for example 12 shows "9+".
            if(tabIcon.updateCount > 0){
                this.indicatorCount.setVisibility(View.VISIBLE);
                if(tabIcon.updateCount > 9){
                    this.indicatorLabel.setText("9+");
                }else {
                    this.indicatorLabel.setText(String.valueOf(tabIcon.updateCount));
                }
            }else{
                this.indicatorCount.setVisibility(View.INVISIBLE);
            }
            // Ids 5 to 8 (myPosts through darenjun) use the rounded icon view, and ids 1 to 4 use
            // the plain one.
            if(tabIcon.id > tabIconIndetify.baoBox){
                this.iconRounded.setVisibility(View.VISIBLE);
                this.tabIcon.setVisibility(View.GONE);
            }else{
                this.iconRounded.setVisibility(View.GONE);
                this.tabIcon.setVisibility(View.VISIBLE);
            }
            this.subTitle.setText(tabIcon.subTitle);
        }
    }

}
