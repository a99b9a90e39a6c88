/*
 * Supplies the two pages of a ViewPager2 for the current user's posts. Position 0 shows that
 * user's UGC list, read with the locally stored user id, and position 1 shows the saved drafts.
 */
package com.velleria.my_posts.ui;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.velleria.local_storage.SessionStorage;
import com.velleria.ugctimeline.timeline.ui.UgcListFragment;

public class MyPostsTabAdapter extends FragmentStateAdapter {
    public MyPostsTabAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
    }



    @NonNull
    @Override
    public Fragment createFragment(int position) {
        switch (position) {
            case 0:
                return UgcListFragment.newInstance(SessionStorage.getLocalUserId(),true);

            case 1:
                return PostDraftFragment.newInstance();
        }
        // Fallback for any other position. With getItemCount returning 2, ViewPager2 only requests
        // positions 0 and 1.
        return PjMyPostsFragment.newInstance();
    }

    @Override
    public int getItemCount() {
        // Must stay in step with the cases handled in createFragment.
        return 2;
    }
}
