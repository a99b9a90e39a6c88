/*
 * Supplies pages to a ViewPager2 with a fixed count of five and creates a new fragment whenever
 * the adapter asks for one. Positions 0, 1, 3 and 4 map to timeline, store, notice and profile.
 */
package com.velleria.wom;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.velleria.myprofile.ui.MyProfileFragment;
import com.velleria.pjnotice.PjNoticeTabFragment;
import com.velleria.ugctimeline.timeline.ui.TimelineBaseFragment;

public class PjTabsPager extends FragmentStateAdapter {

    public PjTabsPager(FragmentManager manager, Lifecycle lifecycle){
        super(manager, lifecycle);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        if(position == 0){
            return new TimelineBaseFragment();
        }else if(position == 3){
            return new PjNoticeTabFragment();
        }else if(position == 4){
            return new MyProfileFragment();
        } else if(position == 1){
            return  PjStoreFragment.newInstance();
        }
        // Position 2, and any index outside the mapped ones, gets another timeline fragment.
        return new TimelineBaseFragment();
    }

    @Override
    public int getItemCount() {
        return 5;
    }
}
