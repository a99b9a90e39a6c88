/*
 * Two-page ViewPager2 adapter: position 0 shows the user's UGC scores and position 1 their product
 * review scores. Any other position falls back to a new UGC scores page.
 */
package com.velleria.my_posts.ui;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

public class MyReviewsTabAdapter extends FragmentStateAdapter {
    public MyReviewsTabAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
    }



    @NonNull
    @Override
    public Fragment createFragment(int position) {
        switch (position) {
            case 0:
                return MyUgcScoreFragment.newInstance();

            case 1:
                return MyReviewScoreFragment.newInstance();
        }
        return MyUgcScoreFragment.newInstance();
    }

    @Override
    public int getItemCount() {
        // Matches the two positions handled in createFragment.
        return 2;
    }
}
